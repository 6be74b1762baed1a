/*
 * Accepts a pending contact request through the acceptance helper. On success it refreshes
 * contacts and pending requests; on failure it shows a mapped error in the acceptance message
 * slot. Each UI step is guarded by comparing AuthMgr.session with the captured session. The
 * finally block releases the selected id under the same guard.
 */
package app.quabedex.contacts

import app.quabedex.security.ContactKeySnapshot
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.models.PendingContact
import app.error.AppContextHolder
import app.error.ErrorMapper
import app.quabedex.ui.MessageBanner
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/** Accepts a pending contact request; UI and cache state change only while [session] is still the current one. */
internal suspend fun ContactsViewModel.AcceptContactCoroutine2(
    session: AuthSession,
    contactId: String,
    snapshot: ContactKeySnapshot
) {
    try {
        if (AuthMgr.session != session) return
        // Clears any earlier acceptance message before the new attempt, so a stale error is not
        // shown alongside this result.
        messageHost.show(MessageSlot.ACCEPTANCE, null)

        val protectionResult = acceptance.accept(
            contactId,
            snapshot,
            sendRequest = { API.contactAccept(contactId) }
        )
        // Throws if the coroutine was cancelled during the request, so neither the success nor the
        // error branch runs after cancellation.
        coroutineContext.ensureActive()
        when (protectionResult) {
            is ApiResult.Success -> {
                if (AuthMgr.session != session) return
                
                MessageBanner.showSuccess(AppContextHolder.localize("Friend request accepted"))

                loadContacts(session)
                loadPendingRequests(session)
                if (AuthMgr.session == session) clearSearch()
            }

            is ApiResult.Error ->  {
                if (AuthMgr.session != session) return
                loadPendingRequests(session)
                loadContacts(session)
                // Checked again because both reloads suspend, and the session can change while
                // they run.
                if (AuthMgr.session != session) return
                // Reload the open pending request if it is the one that failed.
                val state = _searchResult.value
                if (state is PendingContact && state.safeId == contactId) {
                    search(contactId)
                }
                messageHost.show(MessageSlot.ACCEPTANCE, ErrorMapper.messageFor(protectionResult))
            }
        }
    } finally {
        if (AuthMgr.session == session) removeSelectedId(contactId)
    }
}
