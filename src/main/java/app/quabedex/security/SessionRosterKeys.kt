/*
 * Holds one verified group roster head, indexes its members by safeId and checks peer identity
 * keys against them. The companion's load fetches a snapshot and chain through a
 * GroupRosterCoordinator and builds an instance from the verified head. Each boardContext call
 * first runs validate, which invokes the caller's check under SessionPinLock and converts thrown
 * failures into envelope, transport or cancellation errors. Only after that does it build a
 * context bound to the head's sequence and hash.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterRequestFailure
import app.quabedex.services.SessionPinLock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SessionRosterKeys(
    head: GroupRoster,
    private val check: () -> Unit,
) {
    private val environment = head.environment
    private val groupId = head.groupId
    private val groupNonce = head.groupNonce
    private val sequence = head.sequence
    /**
     * associateBy keeps the last member for a repeated safeId, so duplicates collapse to one
     * entry, and headHash is computed from that collapsed list.
     */
    private val members = head.members.associateBy { it.safeId }

    // Node hash of the head as rebuilt from the indexed members.
    private val headHash by lazy { head.copy(members = members.values.toList()).nodeHash }

    @Throws(E2EEEnvelopeException::class)
    fun boardContext(epoch: Long, keyContext: String, counter: Long): GroupRosterContext {
        // A failing check throws here, so no context is built or returned.
        validate()
        val context = GroupRosterContext(
            proto = 1L,
            environment = environment,
            groupId = groupId,
            groupNonce = groupNonce,
            sequence = sequence,
            headHash = headHash,
            purpose = "board_session_key",
            objectId = epoch, keyContext = keyContext,
            keyEpoch = counter, referenceId = "", referenceAuthorId = "",
        )
        // A context that fails its own isValid check is rejected with the generic
        // invalid_e2ee_envelope code.
        if (!context.isValid) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        return context
    }

    /**
     * A key fails the match when its safeId is not in the roster or its verdict is not SAME. An
     * empty key list yields an empty list.
     */
    fun conflicts(keys: List<IdentityPublicKey>): List<RosterEntry> = keys
        .filterNot(::matches)
        .map { RosterEntry(it.safeId, "key_conflict") }

    /**
     * Peers missing from the roster are dropped silently, so the result can be shorter than peers.
     * It keeps the order of peers.
     */
    fun keys(peers: List<String>): List<IdentityPublicKey> = peers.mapNotNull { members[it] }.map { PeerKeyObserver.memberKey(it) }

    /**
     * For an unknown safeId, null is passed as the roster member.
     */
    fun matches(key: IdentityPublicKey): Boolean = PeerKeyRule.sessionRosterVerdict(members[key.safeId], key) == PeerKeyVerdict.SAME

    // Runs the roster check under the session pin lock, mapping failures to envelope errors.
    fun validate() {
        SessionPinLock.withLock { runCheck(this) }
    }

    companion object {
        suspend fun load(groupID: Int, session: AuthSession, check: () -> Unit): SessionRosterKeys =
            withContext(Dispatchers.Main.immediate) {
                val login = GroupRosterLogin(session, AuthMgr.beginLogin())
                val coordinator = GroupRosterCoordinator.live(groupID.toLong(), login)
                // Only a verified head (a sendable outcome) gives keys to check peers against.
                val outcome = coordinator.synchronize() as? GroupRosterCoordinator.Outcome.Sendable
                SessionRosterKeys(outcome?.head ?: throw E2EEEnvelopeException("group_roster_unavailable"), check)
            }

        private fun runCheck(keys: SessionRosterKeys) {
            try {
                keys.check()
            } catch (failure: Exception) {
                // Because mapped can return its argument, exceptions it does not recognise are
                // rethrown unchanged.
                throw mapped(failure)
            }
        }

        private fun mapped(failure: Exception): Exception {
            // Cancellation is passed through first so coroutine cancellation is never turned into
            // an envelope error.
            if (failure is CancellationException) return failure
            if (failure is E2EEEnvelopeException) return failure
            if (failure is GroupRosterRequestFailure) {
                return SendErrorMapper.transport(failure.error)
            }
            if (failure is GroupRosterStore.Failure) {
                // STORAGE and CAPACITY map to unavailable, CONFLICT maps to conflict, and every
                // other reason maps to security.
                val code = when (failure.reason) {
                    GroupRosterStore.Reason.STORAGE,
                    GroupRosterStore.Reason.CAPACITY -> "group_roster_unavailable"
                    GroupRosterStore.Reason.CONFLICT -> "group_roster_conflict"
                    else -> "group_roster_security"
                }
                return E2EEEnvelopeException(code)
            }
            if (failure is GroupRosterCoordinator.Failure) {
                when (failure.reason) {
                    // RETIRED becomes a cancellation wrapping the original failure, so callers see
                    // cancellation instead of an error code.
                    GroupRosterCoordinator.Reason.RETIRED ->
                        return CancellationException("會話名單票據已失效", failure)

                    GroupRosterCoordinator.Reason.CAPACITY,
                    GroupRosterCoordinator.Reason.BUSY ->
                        return E2EEEnvelopeException("group_roster_unavailable")

                    else -> return E2EEEnvelopeException("group_roster_security")
                }
            }
            return failure
        }
    }
}
