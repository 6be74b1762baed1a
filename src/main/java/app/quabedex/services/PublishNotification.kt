/*
 * Emits NotificationReceived for a page, then, while the login stays current, uses the full page
 * to record contact activity with its peer.
 */
package app.quabedex.services

import app.quabedex.models.Page
import app.feedback.ContactsViewModel

private suspend fun publishNotification(auth: AuthSession, environment: LoginTicket, page: Page, fromPush: Boolean) {
    // Drops the page unless auth is still the same session object, the ticket is current and the
    // environments match.
    if (AuthMgr.session !== auth || !AuthMgr.isLoginCurrent(environment) || auth.env != environment.env) return
    WsClient._events.emit(WsEvent.NotificationReceived(page))

    // Pushed notifications carry a partial page, so the full detail is fetched first
    val resolved: Page = if (!fromPush) {
        page
    } else {
        // A failed fetch returns here, but the notification event was already emitted above.
        val result = API.pageDetail(page.id)
        when (result) {
            is ApiResult.Success -> Page.fromJson(result.data.page)
            is ApiResult.Error -> return
        }
    }

    // Checked again because the session can change while the fetch suspends.
    if (AuthMgr.session !== auth || !AuthMgr.isLoginCurrent(environment)) return
    if (resolved.delivery == 1) {
        val peer = incomingPagePeer(resolved, auth.safeId)
        if (peer != null) ContactsViewModel.instance.recordActivity(peer, ContactActivityTicket.event(resolved.tsA))
    }
}
