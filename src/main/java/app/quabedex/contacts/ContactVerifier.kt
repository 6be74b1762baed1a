/*
 * Verifies a contact's identity key for the given session. It clears the acceptance message slot,
 * runs the verification, and drops the outcome if the coroutine was cancelled or the session
 * changed meanwhile. Success clears the key anomaly, sets a localized "Verified" detail and calls
 * onVerified. An error reloads the contacts, then shows the mapped message in the slot and in a
 * banner.
 */
package app.quabedex.contacts

import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.PeerKeyTrust
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.error.AppContextHolder
import app.error.ErrorMapper
import app.error.StringResources
import app.quabedex.ui.MessageBanner
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

suspend fun verifyContact(session: AuthSession, viewModel: ContactsViewModel, safeId: String, publicKey: IdentityPublicKey, onVerified: () -> Unit) {
    try {
        if (AuthMgr.session != session) return
        viewModel.messageHost.show(MessageSlot.ACCEPTANCE, null)
        val outcome = viewModel.acceptance.verify(safeId, publicKey)
        // Throws if the coroutine was cancelled during verify. The result is skipped, but the
        // finally block still runs.
        coroutineContext.ensureActive()
        // A sign-out or session switch during verify discards the outcome.
        if (AuthMgr.session != session) return
        when (outcome) {
            is ApiResult.Success -> {
                PeerKeyTrust.clearAnomaly(safeId)
                val ctx = AppContextHolder.context
                viewModel.detail.value = if (ctx != null) StringResources.localize(ctx, "Verified") else "Verified"
                onVerified()
            }

            is ApiResult.Error -> {
                viewModel.loadContacts(session)
                // Checked again after the reload so that a stale session shows no message.
                if (AuthMgr.session == session) {
                    val message = ErrorMapper.messageFor(outcome)
                    viewModel.messageHost.show(MessageSlot.ACCEPTANCE, message)
                    MessageBanner.showDanger(message)
                }
            }
        }
    } finally {
        // Runs on every exit path. After the early return at the top, the session differs, so
        // nothing is removed.
        if (AuthMgr.session == session) viewModel.removeSelectedId(safeId)
    }
}
