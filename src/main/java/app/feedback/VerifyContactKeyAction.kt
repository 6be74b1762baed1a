/*
 * Verifies a contact's identity key under one auth session and shows the outcome in the contacts
 * view model. Success clears the key anomaly and marks the contact verified; failure fills the
 * acceptance error slot and shows a danger toast. After each suspension the code checks again that
 * AuthMgr.session is the same object, so results never land in a newer session.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.ErrorMapper
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.security.ContactAcceptance
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.PeerKeyTrust
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class VerifyContactKeyAction(
    private val session: AuthSession,
    private val viewModel: ContactsViewModel,
    private val safeId: String,
    private val identityKey: IdentityPublicKey,
    private val onVerified: () -> Unit
) {
    suspend fun run() {
        try {
            if (AuthMgr.session !== session) return
        viewModel.errors.set(ErrorSlot.ACCEPTANCE, null)
        val verified = viewModel.acceptance.verify(safeId, identityKey)
        // Throws if the coroutine was cancelled during verify, which skips all result handling,
        // though the finally block still runs.
        currentCoroutineContext().ensureActive()
        // The result is dropped once the user has switched sessions.
        if (AuthMgr.session !== session) return
        when (verified) {
            is ApiResult.Success -> {
                PeerKeyTrust.clearAnomaly(safeId)
                viewModel.selectedContact.value = AppContextHolder.context?.let {
                    StringResolver.resolve(it, "Verified")
                } ?: "Verified"
                onVerified()
            }
            is ApiResult.Error -> {
                // This call also suspends, so the session is checked again right after it.
                viewModel.checkLoginAllowed(session)
                if (AuthMgr.session !== session) return
                val message = ErrorMapper.describe(verified)
                viewModel.errors.set(ErrorSlot.ACCEPTANCE, message)
                ToastController.showDanger(message)
            }
        }
        } finally {
            // Runs after success, error, early return or cancellation, but leaves the pending id
            // alone once another session has taken over.
            if (AuthMgr.session === session) {
                viewModel.removePendingId(safeId)
            }
        }
    }
}
