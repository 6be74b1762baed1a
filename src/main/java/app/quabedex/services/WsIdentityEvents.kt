/*
 * Reacts to identity-key events. A change to a peer's key launches a trust recheck for that
 * safe_id. A sync of the user's own key re-runs bootstrap and may show a warning toast. Both
 * handlers return early when there is no session or id, and their work runs in the scope the
 * caller passes in.
 */
package app.quabedex.services

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.PeerKeyTrust
import app.quabedex.security.ownIdentityNotice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Handles identity-key WS events. */
object WsIdentityEvents {
    fun identityKeyChanged(scope: CoroutineScope, json: Map<String, Any?>) {
        val auth = AuthMgr.session ?: return
        val safeId = json["safe_id"] as? String ?: return
        // Re-check trust in the peer whose identity key changed.
        scope.launch { PeerKeyTrust.recheck(safeId, auth) }
    }

    // Re-bootstraps the own identity key and shows a notice about its state, if any.
    fun identityKeySynced(scope: CoroutineScope) {
        val safeId = AuthMgr.safeId ?: return
        scope.launch {
            IdentityKeyMgr.bootstrap(safeId)
            // Skip if the account changed while bootstrapping.
            if (AuthMgr.safeId != safeId) return@launch
            IdentityKeyMgr.state.value.ownIdentityNotice()?.let { msg ->
                val ctx = AppContextHolder.context
                // When no app context is held, the unresolved message is shown as it is.
                ToastController.showWarning(ctx?.let { c -> StringResolver.resolve(c, msg) } ?: msg)
            }
        }
    }
}
