/*
 * Sends a contact request for one contact id under a given session, then reports the outcome. run
 * passes the key snapshot, the ADD action and an AddContactRequest to the view model's acceptance
 * helper. On success it shows a toast chosen by the returned status and reruns the login and
 * registration checks. On failure it reruns those checks, repeats a matching search and stores a
 * mapped error. AuthMgr.session is compared with the captured session after the call, and the
 * finally block releases the pending id only for that session.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.ErrorMapper
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.security.ContactAcceptance
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class SendContactRequest(
    private val session: AuthSession,
    private val viewModel: ContactsViewModel,
    private val contactId: String,
    private val keySnapshot: ContactKeySnapshot
) {

    suspend fun run() {

        try {

            // Nothing is done once the signed-in session has changed
            if (AuthMgr.session != session) return

            // Clearing the old acceptance error before the call means only this attempt's failure
            // can show.
            viewModel.errors.set(ErrorKey.ACCEPTANCE, null)

            val outcome = viewModel.acceptance.accept(
                contactId = contactId,
                snapshot = keySnapshot,
                action = ContactAcceptance.Action.ADD,
                request = AddContactRequest(contactId)
            )

            // Cancellation during the call throws here, so no toast or error is applied, though
            // the finally block still runs.
            coroutineContext.ensureActive()

            if (AuthMgr.session != session) return

            when (outcome) {
                is ApiResult.Success -> {

                    // Only the exact status "accepted" gives "You are now friends"; any other
                    // status shows "Friend request sent".
                    val message = if (outcome.data.status == "accepted") {
                        "You are now friends"
                    } else {
                        "Friend request sent"
                    }

                    // When no app context is held, the English text is shown untranslated.
                    val context = AppContextHolder.context
                    ToastController.showSuccess(
                        if (context != null) StringResolver.translate(context, message) else message
                    )
                    viewModel.checkLoginAllowed(session)
                    viewModel.checkRegistrationAllowed(session)
                    if (AuthMgr.session == session) {
                        viewModel.onRequestSucceeded()
                    }
                }

                is ApiResult.Error -> {

                    viewModel.checkRegistrationAllowed(session)
                    viewModel.checkLoginAllowed(session)
                    // If the session changed, the search and error update are skipped, so a new
                    // session never shows this session's failure.
                    if (AuthMgr.session != session) return
                    if (viewModel.searchResult.value?.safeId == contactId) {
                        viewModel.searchSafeId(contactId)
                    }
                    viewModel.errors.set(
                        ErrorKey.ACCEPTANCE,
                        ErrorMapper.map(outcome)
                    )
                }
            }

        } finally {

            // Runs on every exit path, but only while the captured session is still current.
            if (AuthMgr.session == session) {
                viewModel.removePendingId(contactId)
            }
        }
    }
}
