/*
 * Holds one blocked incoming invite (board or PTT) with its payload under the login it arrived
 * for, and replays the payload once the block may be gone (resume with the kinds a fix covers, or
 * retry by the user). The replay runs only while that login is current and the same invite is
 * still held. Written from its users (BoardSessionMgr, IncomingFixWatch) on the pattern of
 * IncomingPageRecovery.
 */
package app.quabedex.services

internal class IncomingInviteRecovery<L>(
    private val current: () -> L?,
    private val isCurrent: (L) -> Boolean,
    private val replay: suspend (payload: Map<String, Any?>, stillCurrent: () -> Boolean) -> Unit,
) {
    class Held<L>(
        val sessionId: Long,
        val fromId: String,
        val kind: UnreadableKind,
        val payload: Map<String, Any?>,
        val login: L,
    )

    private var held: Held<L>? = null
    private var replaying: Held<L>? = null

    val heldSessionId: Long? get() = held?.sessionId
    val heldKind: UnreadableKind? get() = held?.kind
    val heldFromId: String? get() = held?.fromId

    /** Holds the invite when its reason can be fixed on this device; otherwise nothing is held. */
    fun hold(sessionId: Long, fromId: String, reason: UnreadableReason, payload: Map<String, Any?>) {
        val login = current()
        held = if (reason.kind.resumable && login != null) {
            Held(sessionId, fromId, reason.kind, payload, login)
        } else {
            null
        }
    }

    /** A different session's invite supersedes the held one. */
    fun takeover(sessionId: Long) {
        if (held?.sessionId != sessionId) held = null
    }

    /** Drops the held invite of [sessionId], or any held invite when it is null. */
    fun release(sessionId: Long?) {
        if (sessionId == null || held?.sessionId == sessionId) held = null
    }

    suspend fun resume(kinds: Set<UnreadableKind>) {
        val h = held ?: return
        if (h.kind in kinds) _replay(h)
    }

    suspend fun retry() {
        _replay(held ?: return)
    }

    private suspend fun _replay(h: Held<L>) {
        if (!isCurrent(h.login)) {
            if (held === h) held = null
            return
        }
        if (replaying === h) return
        replaying = h
        try {
            replay(h.payload) { held === h && isCurrent(h.login) }
        } finally {
            if (replaying === h) replaying = null
        }
    }
}
