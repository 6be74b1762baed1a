/*
 * Decodes a single notification row in preview mode, checking the session before and after
 * decoding.
 */
package app.quabedex.services

/** Decodes a single notification row in preview mode. */
internal suspend fun PageSecureAPI.notificationPreview(
    auth: AuthSession,
    row: Map<String, Any?>,
): ApiResult<IncomingPage?> {
    _checkAuth(auth)
    val budget = GroupRosterReadBudget()
    val decoded = _readDecoder(
        listOf(row), auth, budget,
        previewMode = true,
    ).decode(row, PageWireDecoder.DecodeMode.PREVIEW)
    _checkAuth(auth)
    // A roster batch error recorded in the budget replaces the decoded result.
    _rosterBatchError(budget)?.let { return it }
    return decoded
}
