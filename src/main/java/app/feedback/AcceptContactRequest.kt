/*
 * Accepts a contact request for one contact id under a given session, then reports the outcome.
 * run clears the acceptance error and hands the key snapshot and a ContactAcceptCall to the view
 * model's acceptance helper. On success it shows a translated toast and reruns the login and
 * registration checks. On failure it reruns those checks, repeats a matching search and stores a
 * mapped error. AuthMgr.session is compared with the captured session after the call, so results
 * for a replaced session are dropped.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.ErrorMapper
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class AcceptContactRequest(
    private val session: AuthSession,
    private val viewModel: ContactsViewModel,
    private val contactId: String,
    private val keySnapshot: ContactKeySnapshot
) {

    suspend fun run() {

        try {

            // Nothing is done once the signed-in session has changed
            if (AuthMgr.session != session) return

            // Clearing the old acceptance error first means only this attempt's failure can show
            // afterwards.
            viewModel.errors.set(ErrorKey.ACCEPTANCE, null)

            val outcome = viewModel.acceptance.accept(
                contactId = contactId,
                snapshot = keySnapshot,
                request = ContactAcceptCall(contactId)
            )

            // If the coroutine was cancelled during the call, this throws, so no toast or state
            // change follows, though the finally block still runs.
            coroutineContext.ensureActive()

            // The session can change while the call is suspended, so it is compared again before
            // any result is applied.
            if (AuthMgr.session != session) return

            when (outcome) {
                is ApiResult.Success -> {

                    val context = AppContextHolder.context
                    ToastController.showSuccess(
                        if (context != null) StringResolver.translate(context, "Friend request accepted")
                        else "Friend request accepted"
                    )
                    viewModel.checkLoginAllowed(session)
                    viewModel.checkRegistrationAllowed(session)
                    // The session is compared once more, so onRequestSucceeded runs only while the
                    // captured session is still current.
                    if (AuthMgr.session == session) {
                        viewModel.onRequestSucceeded()
                    }
                }

                is ApiResult.Error -> {

                    viewModel.checkRegistrationAllowed(session)
                    viewModel.checkLoginAllowed(session)
                    if (AuthMgr.session != session) return
                    // The search is repeated only when the shown result is this same contact, so
                    // other search results stay untouched.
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

            // The pending id is released on every exit, including early returns and exceptions,
            // but only while the captured session is still current.
            if (AuthMgr.session == session) {
                viewModel.removePendingId(contactId)
            }
        }
    }
}
