/*
 * Verifies a contact's public key for the session that started the call. Success sets a localized
 * verified message and calls onVerified. Failure runs login and records the error status and a
 * danger toast.
 */
package app.quabedex.contacts

import app.feedback.AppContextHolder
import app.feedback.ErrorMessages
import app.feedback.Haptics
import app.exit.ToastController
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

private suspend inline fun verifyContact(
    session: AuthSession,
    receiver: ContactsViewModel,
    contactId: String,
    contactPublicKey: IdentityPublicKey,
    noinline onVerified: () -> Unit
) {
    // Each step is skipped once the signed-in session has changed.
    try {
        if (AuthMgr.session != session) return
        // Clears the acceptance status before the request starts.
        receiver.cache.setStatus(ContactStep.ACCEPTANCE, null)
        val result = receiver.contactAcceptance.verify(contactId, contactPublicKey)
        // Cancellation during verify stops the call before any result is applied.
        currentCoroutineContext().ensureActive()
        if (AuthMgr.session != session) return
        when (result) {
            is ApiResult.Success -> {
                receiver.verifying.value =
                    AppContextHolder.context?.let { Haptics.localize(it, "Verified") } ?: "Verified"
                onVerified()
            }
            is ApiResult.Error -> {
                receiver.runLogin(session)
                // Checked again after runLogin, so a changed session skips the error status and
                // toast.
                if (AuthMgr.session != session) return
                val canonical = ErrorMessages.describeError(result)
                receiver.cache.setStatus(ContactStep.ACCEPTANCE, canonical)
                ToastController.showDanger(canonical)
            }
        }
    } finally {
        // Runs on every exit, including early returns and cancellation, but frees the id only
        // while the session is unchanged.
        if (AuthMgr.session == session) {
            ContactsViewModel.removeFromSet(receiver, contactId)
        }
    }
}
