/*
 * Board-side helpers sit between the session, trust-store and UI services. Join-key failures
 * become user-facing errors, and joining is delegated to joinOwnedSession with an optional no-op
 * default step. Incoming snapshots are accepted or rejected by comparing a sender's pinned key
 * against its current key. Member nicknames are forwarded to a caller-supplied cache.
 */
package app.quabedex.board

import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.PeerKeyRule
import app.quabedex.security.joinOwnedSession
import app.quabedex.security.readContactPin
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.IncomingPeerGate
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.SessionCleanupOwner
import app.quabedex.services.incomingPeerGate
import app.quabedex.pages.ToastController

/**
 * Only not_logged_in and key_unverified keep their own code; every other code becomes
 * e2ee_unavailable, so the caller's original code is not kept.
 */
fun boardJoinKeyError(code: String) = when (code) {
    "not_logged_in" -> ApiResult.Error(code, "Not logged in")
    "key_unverified" -> ApiResult.Error(code, "Verify this contact's encryption code before communicating.")
    else -> ApiResult.Error("e2ee_unavailable", "Secure communication is unavailable.")
}

// With useStub set, onDefault is replaced by a no-op.
suspend fun <T, R> boardJoinTransaction(
    owner: SessionCleanupOwner,
    useStub: Boolean,
    onOpen: suspend () -> ApiResult<*>,
    onJoin: suspend (Pair<String, String>, () -> Boolean) -> ApiResult<T>,
    onRestore: suspend (T, () -> Boolean) -> ApiResult<R>,
    onDefault: suspend () -> Unit,
    isAllowed: () -> Boolean = { true },
) = joinOwnedSession(
    owner, onOpen, onJoin, onRestore, if (useStub) suspend {} else onDefault, isAllowed
)

suspend fun boardSnapshotGate(sender: String?): Boolean {
    // A null or blank sender, or a sender equal to the own id, passes without any key check.
    val id = sender?.takeIf { it.isNotBlank() && it != AuthMgr.safeId } ?: return true
    // A sender with no current key in the trust store also passes, because there is nothing to
    // compare a pin against.
    val key = ContactKeyTrustStore.currentKey(id) ?: return true
    // Once a key exists, a missing session rejects, since the pin scope is built from the
    // session's env and id.
    val session = AuthMgr.session ?: return false
    val read = readContactPin(id) { SecureStore.shared().read(SecureScope.pin(session.env, session.safeId, id)) }
    // Only an ANOMALY verdict rejects; every other gate outcome accepts.
    if (incomingPeerGate(PeerKeyRule.decide(read, key)) != IncomingPeerGate.ANOMALY) return true
    ToastController.showWarning(boardUiError("contact_key_anomaly").message)
    return false
}

// Passes every member whose nickname is set and differs from its safe id to cache.
suspend fun rememberBoardMembers(
    members: List<BoardMember>,
    isEnabled: () -> Boolean,
    cache: suspend (String, String) -> Unit
) {
    if (!isEnabled()) return
    // For example, a member with nickname "u1" and safeId "u1" is never cached.
    val trusted = members.filter { it.nickname.isNotBlank() && it.nickname != it.safeId }
    trusted.forEach { cache(it.safeId, it.nickname) }
}
