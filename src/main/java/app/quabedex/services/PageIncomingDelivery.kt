package app.quabedex.services

import app.quabedex.YinoApplication
import app.quabedex.models.Page
import app.quabedex.contacts.ContactsViewModel

/**
 * Reads incoming pages for the active session: fetches the pending listing,
 * decodes the requested page and attaches it to [PagePollingMgr]. After every
 * suspension point the session, login, environment and read token are checked
 * again, so a read that outlived its session delivers nothing.
 */
internal object PageIncomingDelivery {
    private const val TAG = "PageIncomingDelivery"

    suspend fun receive(
        pageId: Int,
        senderContactId: String? = null,
    ): Boolean {
        // A non-positive id names no page, so it reports handled and nothing is retried.
        if (pageId <= 0) return true
        // Without a session there is nothing to read into, so this also reports handled.
        AuthMgr.session ?: return true
        val outcome = _read(pageId, senderContactId)
        // Only a Blocked outcome consults the blocker. Every other outcome counts as not handled
        // by a block.
        val handledByBlock = (outcome as? IncomingPageOutcome.Blocked)
            ?.let { IncomingPageBlocks.onUnreadable(it.row, it.error.code) }
            ?: false
        if (handledByBlock) {
            val ctx = YinoApplication.instance
            // The alert starts only when the blocker took the page. Delivered pages start their
            // own alert.
            AlertService.start(ctx, pageId, senderContactId)
        }
        return incomingPageHandled(outcome, handledByBlock)
    }

    /**
     * Fetch and deliver one specific incoming page under the current session.
     * The incoming read is always finished, also when delivery fails.
     */
    private suspend fun _read(
        pageId: Int,
        senderContactId: String?,
        stillHeld: () -> Boolean = { true },
    ): IncomingPageOutcome {
        val session = AuthMgr.session ?: return IncomingPageOutcome.Stale
        val ticket = AuthMgr.beginLogin()
        // This token ties the read to this call. A newer read for the same page makes it stale.
        val readToken = PagePollingMgr.beginIncomingRead(pageId)
        return try {
            deliverIncomingPage(
                pageId = pageId,
                fetch = {
                    // The ticket is only usable while this session and login stay current.
                    val pendingCall = API.pagePendingWire(
                        SendTicket(session) {
                            // The session is compared by identity, so a new session object with
                            // equal data still ends the ticket.
                            AuthMgr.session === session && AuthMgr.isLoginCurrent(ticket) && stillHeld()
                        },
                    )
                    when (val r = pendingCall) {
                        is ApiResult.Success<*> -> ApiResult.Success((r.data as PagePendingResponse).pages)
                        is ApiResult.Error -> {
                            Logger.warning("Incoming Page status lookup failed: code=" + r.code, "PageIncomingDelivery")
                            r
                        }
                    }
                },
                stillHeld = {
                    AuthMgr.session === session &&
                        AuthMgr.isLoginCurrent(ticket) &&
                        session.env == ticket.env &&
                        PagePollingMgr.isIncomingReadCurrent(pageId, readToken) &&
                        stillHeld()
                },
                decode = { pageData ->
                    val decoded = PageSecureAPI.decodeIncoming(pageData, session)
                    if (decoded is ApiResult.Error) {
                        Logger.warning(
                            "Incoming Page content cannot be opened on this device: " +
                                "page=$pageId code=${decoded.code}",
                            "PageIncomingDelivery",
                        )
                    }
                    decoded
                },
                deliver = { page ->
                    if (stillHeld() && PagePollingMgr.addIncomingPage(page, session, readToken)) {
                        IncomingPageBlocks.onDelivered()
                        // Record the delivery as activity of the page's peer, if there is one.
                        pendingPagePeer(page, session.safeId)?.let { peer ->
                            ContactsViewModel.DEFAULT.recordActivity(peer, ContactActivityTicket.event(page.tsA))
                        }
                        val ctx = YinoApplication.instance
                        AlertService.start(ctx, page.id, senderContactId)
                        true
                    } else {
                        false
                    }
                },
            )
        } finally {
            // The read is finished on success, failure and cancellation alike, so the token is
            // always released.
            PagePollingMgr.finishIncomingRead(pageId, readToken)
        }
    }

    /**
     * Re-read the incoming page [pageId] for as long as [stillHeld] holds.
     */
    suspend fun reread(
        pageId: Int,
        stillHeld: () -> Boolean,
    ): IncomingPageOutcome {
        // Unlike receive, this reports Stale rather than handled.
        if (pageId <= 0) return IncomingPageOutcome.Stale
        AuthMgr.session ?: return IncomingPageOutcome.Stale
        return _read(pageId, null, stillHeld)
    }
}

/**
 * Fetch → freshness → decode → deliver sequence for one incoming page.
 * [stillHeld] is re-checked after every suspension point; a read that is no
 * longer current ends as [IncomingPageOutcome.Stale].
 */
internal suspend fun deliverIncomingPage(
    pageId: Int,
    fetch: suspend () -> ApiResult<List<Map<String, Any?>>>,
    stillHeld: () -> Boolean,
    decode: suspend (Map<String, Any?>) -> ApiResult<Map<String, Any?>>,
    deliver: (Page) -> Boolean,
    clock: PageExpiryClock = PageExpiryClock.shared,
): IncomingPageOutcome {
    val outcome = fetch()
    // Staleness is checked before the fetch result, so a stale read never reports LoadFailed.
    if (!stillHeld()) {
        return IncomingPageOutcome.Stale
    }
    if (outcome is ApiResult.Error) {
        return IncomingPageOutcome.LoadFailed(outcome)
    }
    val pages = (outcome as ApiResult.Success<List<Map<String, Any?>>>).data
    // Ids are compared as numbers, so 7L or 7.0 both match page 7. Rows without a numeric id never
    // match.
    val row = pages.firstOrNull { ((it["id"] as? Number)?.toInt()) == pageId }
        ?: return IncomingPageOutcome.NotPending
    // Expired rows are dropped before decode is called.
    if (!incomingPageUnexpired(row, clock)) {
        return IncomingPageOutcome.Expired
    }
    val decoded = decode(row)
    // A stale read never reaches Blocked, so the blocker is not shown for a read that was already
    // replaced.
    if (!stillHeld()) {
        return IncomingPageOutcome.Stale
    }
    if (decoded is ApiResult.Error) {
        return IncomingPageOutcome.Blocked(row, decoded)
    }
    val page = Page.fromJson((decoded as ApiResult.Success<Map<String, Any?>>).data)
    // The page may have expired while it was being decoded.
    if (clock.remainingSeconds(page.expiresAt) <= 0L) {
        return IncomingPageOutcome.Expired
    }
    return if (deliver(page)) {
        IncomingPageOutcome.Delivered
    } else {
        // A refused delivery means the read lost its claim, so it ends as Stale.
        IncomingPageOutcome.Stale
    }
}

/**
 * Whether the incoming page counts as handled. A blocked page counts only
 * when its blocker was shown.
 */
internal fun incomingPageHandled(
    outcome: IncomingPageOutcome,
    blockedResultDelivered: Boolean,
): Boolean = when (outcome) {
    // These outcomes leave nothing further to deliver. LoadFailed and Stale leave the page open
    // for another read.
    IncomingPageOutcome.Delivered,
    IncomingPageOutcome.NotPending,
    IncomingPageOutcome.Expired,
    -> true
    is IncomingPageOutcome.Blocked -> blockedResultDelivered
    is IncomingPageOutcome.LoadFailed,
    IncomingPageOutcome.Stale,
    -> false
}
