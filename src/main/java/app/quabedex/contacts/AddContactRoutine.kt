/*
 * Adds a contact for a given auth session and refreshes the contact state afterwards. It clears
 * the acceptance message slot, then runs the add call through the acceptance step. On either
 * outcome it reloads contacts and pending requests. After each suspension it re-checks that
 * AuthMgr still holds the same session, so results for a switched or signed-out session are
 * dropped. The selected id is released in finally, but only while that session still matches.
 */
package app.quabedex.contacts

import app.error.AppContextHolder
import app.error.ErrorMapper
import app.error.StringResources
import app.quabedex.security.ContactAcceptance
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.models.PendingContact
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactRelationshipResponse
import app.quabedex.ui.MessageBanner
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

suspend fun ContactsViewModel.addContact(session: AuthSession, safeId: String, snapshot: ContactKeySnapshot) {
    try {
        // This early return still passes through finally, where the same session check skips
        // removeSelectedId.
        if (AuthMgr.session != session) return
        messageHost.show(MessageSlot.ACCEPTANCE, null)
        val result = acceptance.accept(safeId, snapshot, ContactAcceptance.Action.ADD) {
            API.contactAdd(safeId)
        }
        // Throws CancellationException if the coroutine was cancelled during accept, so no UI is
        // touched afterwards; finally still runs.
        coroutineContext.ensureActive()
        if (AuthMgr.session != session) return
        when (result) {
            is ApiResult.Success -> {
                // Any status other than exactly "accepted" gives the request-sent text.
                val text = if ((result.data as ContactRelationshipResponse).status == "accepted") {
                    "You are now friends"
                } else {
                    "Friend request sent"
                }
                MessageBanner.showSuccess(AppContextHolder.context?.let { StringResources.localize(it, text) } ?: text)
                loadContacts(session)
                loadPendingRequests(session)
                // Re-checked after the two reloads so the search is cleared only for the session
                // that made the request.
                if (AuthMgr.session == session) clearSearch()
            }
            is ApiResult.Error -> {
                loadPendingRequests(session)
                loadContacts(session)
                if (AuthMgr.session != session) return
                // Re-runs the search only when the shown result is a PendingContact with this same
                // safeId.
                if ((_searchResult.value as? PendingContact)?.safeId == safeId) search(safeId)
                messageHost.show(MessageSlot.ACCEPTANCE, ErrorMapper.messageFor(result))
            }
        }
    } finally {
        if (AuthMgr.session == session) {
            removeSelectedId(safeId)
        }
    }
}
