/*
 * Decodes one input in ACTION mode with a fresh budget and rechecks auth afterward, and a recorded
 * roster error replaces the decoded result.
 */
package app.quabedex.services

/**
 * 以 ACTION 模式解码单条页面数据；解码后若批次预算记有名册错误，则返回该错误。
 */
internal suspend fun _decodeForAction(auth: AuthSession, input: Map<String, Any?>): Any? {
    PageSecureAPI._checkAuth(auth)
    val budget = GroupRosterReadBudget()
    val decoder = PageSecureAPI._readDecoder(listOf(input), auth, budget)
    val decoded = decoder.decode(input, PageWireDecoder.DecodeMode.ACTION)
    PageSecureAPI._checkAuth(auth)
    PageSecureAPI._rosterBatchError(budget)?.let { return it }
    return decoded
}
