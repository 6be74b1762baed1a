/*
 * Decodes a live incoming payload for an expected session, returning not-logged-in when no session
 * is given.
 */
package app.quabedex.services

internal suspend fun PageSecureAPI.decodeIncoming(
    expectedAuth: AuthSession?,
    input: Map<String, Any?>
): ApiResult<Map<String, Any?>> {
    val safeAuth = expectedAuth ?: return _notLoggedIn()
    _checkAuth(safeAuth)
    val budget = GroupRosterReadBudget()
    val keys = linkedMapOf<String, String>()
    val decoder = _readDecoder(listOf(input), safeAuth, budget, map = keys)
    val result = decoder.decode(input, PageWireDecoder.DecodeMode.LIVE)
    _checkAuth(safeAuth)
    _rosterBatchError(budget)?.let { return it }
    // Only successful results mark key changes, using the keys the decoder collected into the map.
    return result.also { if (it is ApiResult.Success) _markKeyChanged(it.data, keys) }
}
