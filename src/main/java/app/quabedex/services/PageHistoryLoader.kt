/*
 * Fetches one page of history for the logged-in session, filtered by type and by an optional
 * contact or group, and decodes each row through a shared read decoder. The auth check runs both
 * before and after decoding. A roster batch error recorded in the budget overrides the result. A
 * positive purge boundary is merged into retention sync before rows are filtered against it.
 */
package app.quabedex.services

private suspend fun loadPageHistory(
    type: String,
    limit: Int,
    offset: Int,
    contactId: String?,
    groupId: Int?,
): ApiResult<PageHistoryResponse> {
    val session = AuthMgr.session
        ?: return PageSecureAPI._notLoggedIn()
    val params = mutableMapOf<String, Any>("type" to type, "limit" to limit, "offset" to offset)
    // Optional filters are added only when present, so a null contactId or groupId sends no key.
    contactId?.let { params["contact_id"] = it }
    groupId?.let { params["group_id"] = it }

    return when (val wire = API.pageHistoryWire(params)) {
        is ApiResult.Success -> {
            PageSecureAPI._checkAuth(session)
            val budget = GroupRosterReadBudget()
            val decoder = PageSecureAPI._readDecoder(
                wire.data.pages,
                session,
                budget,
                trustAbsentSemanticType = true,
            )
            val pages = wire.data.pages.map { page ->
                val displayable = decoder.history(page)
                (displayable["local_content_error"] as? String)?.let { code ->
                    val failedPageId = (page["id"] as? Number)?.toLong()
                    Logger.warning(
                        "History content unreadable: page=$failedPageId code=$code",
                        "PageSecureAPI",
                    )
                }
                displayable
            }
            PageSecureAPI._checkAuth(session)
            // A missing boundary becomes 0. That skips the merge below, but 0 is still passed to
            // keptHistoryRows.
            val boundaryId = wire.data.history_purged_before ?: 0L
            (PageSecureAPI._rosterBatchError(budget) as ApiResult.Error<PageHistoryResponse>?)?.let {
                return it
            }
            if (boundaryId > 0L) {
                HistoryRetentionSync.mergePageHistoryBoundary(session, boundaryId)
            }
            // Rows with unreadable content are logged and kept instead of
            // failing the whole history result.
            ApiResult.Success(wire.data.copy(pages = keptHistoryRows(pages, boundaryId)))
        }
        is ApiResult.Error -> wire
    }
}
