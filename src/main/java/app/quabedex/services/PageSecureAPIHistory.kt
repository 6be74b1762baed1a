package app.quabedex.services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches one page of conversation history, decodes every row, and returns the
 * decoded rows that fall inside the requested scope and survive the server's
 * purge boundary. It runs on the main thread, as the roster reads it validates require (and as
 * PageSecureAPI.history does).
 */
internal suspend fun PageSecureAPI.history(
    type: String,
    contactId: String?,
    groupId: Int?,
    limit: Int,
    offset: Int,
): ApiResult<PageHistoryResponse> = withContext(Dispatchers.Main.immediate) {
    val auth = AuthMgr.session ?: return@withContext _notLoggedIn()
    val scope = PageHistoryScope.of(type, auth.safeId, contactId, groupId)
    
    val params = mutableMapOf<String, Any?>(
        "type" to type,
        "limit" to limit,
        "offset" to offset
    )
    contactId?.let { params["contact_id"] = it }
    groupId?.let { params["group_id"] = it }
    
    when (val history = API.pageHistoryWire(params)) {
        is ApiResult.Error -> history
        is ApiResult.Success -> {
            _checkAuth(auth)
            val decoded = mutableListOf<Map<String, Any?>>()
            val budget = GroupRosterReadBudget()
            val decoder = _readDecoder(
                history.data.pages, auth, budget
            )
            // Unreadable rows are only logged here; they still go on to the scope and purge
            // filters below.
            for (page in history.data.pages) {
                val map = decoder.history(page)
                (map["local_content_error"] as? String)?.let { code ->
                    Logger.warning(
                        "History content unreadable: page=${(page["id"] as? Number)?.toLong()}" +
                            " code=$code",
                        "PageSecureAPI",
                    )
                }
                decoded.add(map)
            }
            // Auth is checked on both sides of decoding, before any boundary is merged or result
            // returned.
            _checkAuth(auth)
            // A missing boundary becomes 0, which skips the retention merge below.
            val purgedBefore = history.data.history_purged_before ?: 0L
            // A roster read failure returns before the boundary is merged, so a failed page leaves
            // retention state untouched here.
            _rosterBatchError(budget)?.let { return@withContext it }
            if (purgedBefore > 0L) {
                HistoryRetentionSync.mergePageHistoryBoundary(auth, purgedBefore)
            }
            ApiResult.Success(
                history.data.copy(
                    pages = keptHistoryRows(pageHistoryInScope(decoded, scope), purgedBefore),
                ),
            )
        }
    }
}
