/*
 * Fetches a page's detail, decodes its page payload interactively for the current session, and
 * returns the detail with the decoded page in place of the wire page. Wire errors pass through
 * unchanged, auth is checked before and after the decode, and a roster budget error takes priority
 * over the decode result.
 */
package app.quabedex.services

private class PageSecureAPIDetail(
    private val pageId: Int,
) {
    suspend operator fun invoke(): ApiResult<PageDetailResponse> {
        // The session is captured before the fetch so later checks compare against this same
        // session.
        val origin = AuthMgr.session ?: return PageSecureAPI._notLoggedIn()
        when (val response = API.pageDetailWire(pageId)) {
            is ApiResult.Error -> return response
            is ApiResult.Success -> {
                val data = response.data
                PageSecureAPI._checkAuth(origin)
                val budget = GroupRosterReadBudget()
                val result = PageSecureAPI._readDecoder(
                    listOf(data.page),
                    origin,
                    budget,
                    interactive = true,
                ).decode(data.page)
                PageSecureAPI._checkAuth(origin)
                PageSecureAPI._rosterBatchError(budget)?.let { return it }
                // On success only the page field is replaced through copy, and all other response
                // fields are kept.
                return when (result) {
                    is ApiResult.Error -> result
                    is ApiResult.Success -> ApiResult.Success(data.copy(page = result.data))
                }
            }
        }
    }
}
