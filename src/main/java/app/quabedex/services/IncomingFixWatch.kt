package app.quabedex.services

import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Watches for the cause of an incoming-side unreadable to clear — our identity key ready (OWN_KEY, RETRY) or the sender's key allowing communication (ANOMALY, VERIFY) — and resumes triage. */
class IncomingFixWatch(
    private val scope: CoroutineScope,
    private val heldKind: () -> UnreadableKind?,
    private val heldFromId: () -> String?,
    private val identity: StateFlow<IdentityKeyState> = IdentityKeyMgr.state,
    // True when the held envelope's sender currently allows communication; the peer watch resumes only then.
    private val peerAllows: (String) -> Boolean = { ContactKeyTrustStore.status(it).allowsCommunication },
    private val recheckMs: Long = PEER_RECHECK_MS,
    private val resume: suspend (Set<UnreadableKind>) -> Unit,
) {
    private var identityWatch: Job? = null
    private var peerWatch: Job? = null

    fun start() {
        if (identityWatch?.isActive != true) {
            identityWatch = scope.launch { identity.collect { if (it == IdentityKeyState.READY) resume(IDENTITY_KINDS) } }
        }
        if (heldKind() in PEER_KINDS && peerWatch?.isActive != true) {
            peerWatch = scope.launch {
                // Wait one interval before the first recheck.
                delay(recheckMs)
                while (true) {
                    val fromId = heldFromId() ?: break
                    if (heldKind() !in PEER_KINDS) break
                    if (peerAllows(fromId)) resume(PEER_KINDS)
                    delay(recheckMs)
                }
            }
        }
    }

    /** Cancel both watches without resuming. */
    fun stop() {
        identityWatch?.cancel()
        identityWatch = null
        peerWatch?.cancel()
        peerWatch = null
    }

    companion object {
        private val PEER_KINDS = setOf(UnreadableKind.ANOMALY, UnreadableKind.VERIFY)
        private val IDENTITY_KINDS = setOf(UnreadableKind.OWN_KEY, UnreadableKind.RETRY)
        // Default poll interval for the peer recheck.
        const val PEER_RECHECK_MS = 2000L
    }
}
