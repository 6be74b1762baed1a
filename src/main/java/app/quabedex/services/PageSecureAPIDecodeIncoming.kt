/*
 * Decodes one incoming map for the given session, checking auth around the decode and letting a
 * roster budget error replace the decode result.
 */
package app.quabedex.services

private class PageSecureAPIDecodeIncoming(
    private val expectedAuth: AuthSession?,
    private val input: Map<String, Any?>,
    private val requireEncrypted: Boolean,
    private val stillLive: () -> Boolean,
) {
    suspend operator fun invoke(): ApiResult<Map<String, Any?>> {
        // A null session gives the not-logged-in result before any decoding starts.
        val origin = expectedAuth ?: return PageSecureAPI._notLoggedIn()
        PageSecureAPI._checkAuth(origin)
        val budget = GroupRosterReadBudget()
        val result = PageSecureAPI._readDecoder(
            listOf(input),
            origin,
            budget,
            requireEncrypted = requireEncrypted,
            stillLive = { stillLive() },
        ).decode(input, requireEncrypted)
        // Checked again because the session may change while the suspending decode runs.
        PageSecureAPI._checkAuth(origin)
        // A budget error is returned even when decoding itself succeeded.
        PageSecureAPI._rosterBatchError(budget)?.let { return it }
        return result
    }
}
