/*
 * Fetches pending pages and decodes them, requesting roster data only for the authors of incoming
 * pages whose read is still current. A read ticket is taken for each page with a numeric id before
 * decoding. Each ticket is released in a finally block, so it is finished even if decoding throws.
 * The epoch read before the network call lets matching skip pages removed since then. A roster
 * batch error in the budget takes precedence over the decode result.
 */
package app.quabedex.services

import java.util.UUID

private suspend fun loadPendingPages(): ApiResult<PagePendingResponse> {
    val session = AuthMgr.session ?: return PageSecureAPI._notLoggedIn()
    val incomingEpoch = PagePollingMgr.incomingReadEpoch()
    return when (val wire = API.pagePendingWire()) {
        is ApiResult.Success -> {
            PageSecureAPI._checkAuth(session)
            val budget = GroupRosterReadBudget()
            // Rows whose id is not a number get no ticket, so they can never match an author for a
            // roster request.
            val incomingTickets = wire.data.pages.mapNotNull { page ->
                (page["id"] as? Number)?.toInt()?.let { pageId ->
                    Triple(page, pageId, PagePollingMgr.beginIncomingRead(pageId))
                }
            }
            val decodedResult = try {
                PageSecureAPI._readDecoder(
                    wire.data.pages,
                    session,
                    budget,
                    shouldNarrowIncoming = true,
                    shouldRequestRoster = { userId ->
                        matchesIncomingAuthor(incomingTickets, incomingEpoch, userId)
                    },
                ).pending(
                    wire.data.pages,
                    decodeRow = { page -> decodePendingRow(session, page) },
                    logBlocked = { page, error ->
                        val pid = (page["id"] as? Number)?.toLong()
                        Logger.warning("Pending Page remains blocked: page=$pid code=${error.code}", "PageSecureAPI")
                    },
                )
            } finally {
                for ((_, pageId, ticket) in incomingTickets) {
                    PagePollingMgr.finishIncomingRead(pageId, ticket)
                }
            }
            PageSecureAPI._checkAuth(session)
            (PageSecureAPI._rosterBatchError(budget) as ApiResult.Error<PagePendingResponse>?)?.let {
                return it
            }

            when (decodedResult) {
                is ApiResult.Success -> ApiResult.Success(wire.data.copy(pages = decodedResult.data))
                is ApiResult.Error -> decodedResult
            }
        }
        is ApiResult.Error -> wire
    }
}

/**
 * True when any ticketed page is by userId, its ticket is still current, it has not been removed
 * since epoch and it has not expired.
 */
private fun matchesIncomingAuthor(
    tickets: List<Triple<Map<String, Any>, Int, UUID>>,
    epoch: Long,
    userId: String,
): Boolean {
    val polling = PagePollingMgr
    return tickets.any { (page, pageId, ticket) ->
        pageRowAuthor(page) == userId &&
            polling.isIncomingReadCurrent(pageId, ticket) &&
            !polling.incomingRemovedSince(pageId, epoch) &&
            incomingPageUnexpired(page)
    }
}
