package app.quabedex.services

/**
 * Fetches the pending pages, decodes them while an incoming read is held for
 * each page id, and returns the decoded pages.
 */
internal suspend fun PageSecureAPI.pending(): ApiResult<PagePendingResponse?> {
    val auth = AuthMgr.session ?: return _notLoggedIn()
    // The epoch is taken before the fetch, so removals made during the request still count.
    val readEpoch = PagePollingMgr.incomingReadEpoch()
    val response = when (val fetched = API.pagePendingWire()) {
        is ApiResult.Success -> fetched.data
        is ApiResult.Error -> return fetched
    }
    _checkAuth(auth)
    val budget = GroupRosterReadBudget()
    // Hold an incoming read for every page id until decoding has finished.
    val frozenReads = response.pages.mapNotNull { page ->
        val intId = (page["id"] as? Number)?.toInt() ?: return@mapNotNull null
        // Rows without a numeric id get no held read, so they can never be blocked below.
        Triple(page, intId, PagePollingMgr.beginIncomingRead(intId))
    }
    val recipientEffects = mutableMapOf<Map<String, Any?>, String>()
    val blockedUnreadable = mutableListOf<kotlin.Pair<Map<String, Any?>, String>>()
    val decoded = try {
        _readDecoder(
            response.pages,
            auth,
            budget,
            downloadRecipientEffects = recipientEffects,
        ).pending(response.pages) { wire, failure ->
            Logger.warning(
                "Pending Page cannot be opened on this device: page=${(wire["id"] as? Number)?.toLong()}" +
                    " code=${failure.code}",
                "PageSecureAPI",
            )
            // Only a page whose read is still current and which was not removed
            // since the fetch gets blocked as unreadable.
            val stillCurrent = frozenReads.any { (page, intId, token) ->
                page === wire &&
                    PagePollingMgr.isIncomingReadCurrent(intId, token) &&
                    !PagePollingMgr.incomingRemovedSince(intId, readEpoch)
            }
            // The row is matched by identity with a fetched row, and expired pages are never
            // blocked.
            if (stillCurrent && incomingPageUnexpired(wire)) {
                blockedUnreadable.add(wire to failure.code)
            }
        }
    } catch (err: Throwable) {
        // Every held read is released before rethrowing, as on the normal path.
        frozenReads.forEach { PagePollingMgr.finishIncomingRead(it.second, it.third) }
        throw err
    }
    frozenReads.forEach { PagePollingMgr.finishIncomingRead(it.second, it.third) }
    _checkAuth(auth)
    _rosterBatchError(budget)?.let { return it }
    // Blocks are applied only after the auth and roster checks pass.
    blockedUnreadable.forEach { (page, code) ->
        IncomingPageBlocks.onUnreadable(page, code)
    }
    return when (decoded) {
        is ApiResult.Success -> {
            for (page in decoded.data) {
                // This uses the recipient effects collected during decoding and is skipped when
                // decoding failed.
                _markKeyChanged(page, recipientEffects)
            }
            ApiResult.Success(
                response.copy(
                    pages = decoded.data,
                )
            )
        }
        is ApiResult.Error -> decoded
    }
}
