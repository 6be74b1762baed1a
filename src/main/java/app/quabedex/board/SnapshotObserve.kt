/*
 * Forwards an author's identity public key, the auth session and a still-current check to
 * _observeAuthor.
 */
package app.quabedex.board

import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.AuthSession

private suspend fun BoardApi.snapshotObserve(
    auth: AuthSession,
    key: IdentityPublicKey,
    isCurrent: () -> Boolean
) {
    _observeAuthor(key, auth, isCurrent)
}
