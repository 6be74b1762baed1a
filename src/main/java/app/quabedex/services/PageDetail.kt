/*
 * Fetches a page detail, decodes its page under a fresh roster budget, and returns the detail with
 * the decoded page, or an error.
 */
package app.quabedex.services

/**
 * 拉取页面详情并解码其中的 page；未登录时返回未登录错误。
 * 解码成功时用解码结果替换详情中的 page。
 */
internal suspend fun detail(pageId: Int): Any? {
    val auth = AuthMgr.session ?: return PageSecureAPI._notLoggedIn()
    return when (val wire = API.pageDetailWire(pageId)) {
        is ApiResult.Error -> wire
        is ApiResult.Success<*> -> {
            val detail = wire.data as PageDetailResponse
            PageSecureAPI._checkAuth(auth)
            val budget = GroupRosterReadBudget()
            val decoder = PageSecureAPI._readDecoder(
                listOf(detail.page),
                auth,
                budget,
                true,
            )
            val decoded = decoder.decode(detail.page)
            PageSecureAPI._checkAuth(auth)
            // A roster error recorded in the budget takes precedence over the decode result, even
            // a successful one.
            PageSecureAPI._rosterBatchError(budget)?.let { return it }
            when (decoded) {
                is ApiResult.Error -> decoded
                is ApiResult.Success<*> -> {
                    // Only page is replaced, and the other detail fields are copied from the wire
                    // response.
                    ApiResult.Success(detail.copy(page = decoded.data as Map<String, Any?>))
                }
            }
        }
    }
}
