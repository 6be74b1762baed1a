/*
 * Sends an add request for a contact through the acceptance helper with the ADD action. On success
 * it shows a toast whose text depends on the returned relationship status; on failure it stores a
 * described error under the acceptance cache key. Session checks around each suspending step keep
 * a replaced session from touching state. The finally block drops the active accept for the id.
 */
package app.quabedex.contacts

import app.quabedex.security.ContactAcceptance
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactRelationshipResponse
import app.quabedex.models.PendingContact
import app.feedback.AppContextHolder
import app.quabedex.feedback.describeError
import app.quabedex.feedback.getLocalizedString
import app.exit.PageStatus2
import app.exit.ToastController
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/** Sends a contact add request; UI and cache state change only while [session] is still the current one. */
internal suspend fun ContactsViewModel.AddContactCoroutine(
    session: AuthSession,
    contactId: String,
    snapshot: ContactKeySnapshot
) {
    try {
        if (AuthMgr.session != session) return
        // Clears the previous acceptance error so the cache only holds this attempt's outcome.
        cache[Cache.ACCEPTANCE] = null

        val protectionResult = acceptance.accept(
            contactId,
            snapshot,
            ContactAcceptance.Action.ADD,
            block = { API.contactAdd(contactId) }
        )
        // Stops here if the coroutine was cancelled while the request ran.
        coroutineContext.ensureActive()
        when (protectionResult) {
            is ApiResult.Success -> {
                if (AuthMgr.session != session) return
                
                // An "accepted" status means the other side had already requested this contact
                val friends = (protectionResult.data as ContactRelationshipResponse).status == "accepted"
                // For example, a status of "accepted" yields "You are now friends"; any other
                // status yields "Friend request sent".
                val success = if (friends) {
                    "You are now friends"
                } else {
                    "Friend request sent"
                }
                // Falls back to the untranslated text when no context is available.
                ToastController.show(
                    message = AppContextHolder.context?.getLocalizedString(success) ?: success,
                    status = PageStatus2.SUCCESS
                )
                runLogin(session)
                runRefresh(session)
                // The session is rechecked because the two preceding calls suspend.
                if (AuthMgr.session == session) finishAcceptance()
            }

            is ApiResult.Error ->  {
                if (AuthMgr.session != session) return
                runRefresh(session)
                runLogin(session)
                if (AuthMgr.session != session) return
                // Reload the open pending request if it is the one that failed.
                val state = _pendingContacts.value
                if (state is PendingContact && state.safeId == contactId) {
                    searchContact(contactId)
                }
                cache[Cache.ACCEPTANCE] = describeError(protectionResult)
            }
        }
    } finally {
        if (AuthMgr.session == session) removeActiveAccept(contactId)
    }
}
