/*
 * Fetches a page's detail wire and decodes its page in preview mode under a fresh roster budget.
 * It then validates the decoded map against the expectation.
 */
package app.quabedex.services

suspend fun PageSecureAPI.detail(
    expect: PageDetailExpectation?,
    pageId: Int
): ApiResult<PageDetailResponse> {
    val session = AuthMgr.getSession() ?: return _notLoggedIn()
    // Without an explicit expectation, one is built from the page id alone.
    val expected = expect ?: PageDetailExpectation(pageId)
    return when (val result = API.pageDetailWire(pageId)) {
        is ApiResult.Success -> {
            val wire = result.data
            // Checked after the network call, since the session may have changed while awaiting
            // it.
            _checkAuth(session)
            val budget = GroupRosterReadBudget()
            val decoder = _readDecoder(listOf(wire.page), session, budget, preview = true)
            val decoded = decoder.decode(wire.page)
            _checkAuth(session)
            // A roster batch failure takes precedence over the decoded page.
            _rosterBatchError(budget)?.let { return it }
            when (decoded) {
                is ApiResult.Success -> when (val checked =
                    pageDetailChecked(decoded.data as Map<String, Any?>, expected, pageId)) {
                    is ApiResult.Success ->
                        ApiResult.Success(wire.copy(page = checked.data))
                    is ApiResult.Error -> checked
                }
                is ApiResult.Error -> decoded
            }
        }
        is ApiResult.Error -> result
    }
}
