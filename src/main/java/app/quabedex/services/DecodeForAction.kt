/*
 * Decodes one action input in ACTION mode, checking the session both before and after decoding.
 */
package app.quabedex.services

// Decodes an action payload and fails if the roster batch read reported an error.
internal suspend fun PageSecureAPI._decodeForAction(
    auth: AuthSession,
    input: Map<String, Any?>
): ApiResult<Map<String, Any?>> {
    _checkAuth(auth)
    val budget = GroupRosterReadBudget()
    val decoder = _readDecoder(listOf(input), auth, budget)
    val result = decoder.decode(input, PageWireDecoder.DecodeMode.ACTION)
    _checkAuth(auth)
    // The budget collects roster errors during decoding, so it is inspected only afterward.
    _rosterBatchError(budget)?.let { return it }
    return result
}
