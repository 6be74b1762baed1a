/*
 * Resolves a group roster page for one login. Each resolve call either serves a cached roster that
 * matches the current checkpoint and the page's head, or drives a per-page slot through a sync
 * phase and then a history phase until a verified roster comes out. All mutable state lives on the
 * main thread: the slot, the pending selection, the busy flag, the cache and the Retry-After
 * deadline. Every network request first passes consumeBudget, which re-checks ownership, the
 * cooldown and the per-call budget. Failures are folded into Reason values: most pause the slot so
 * the next resolve of the same page resumes or rethrows, INVALID and RETIRED discard it, and the
 * returned stamps can later be rechecked with validate.
 */
package app.quabedex.services

import android.os.Looper
import android.os.SystemClock
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterCheckpoint
import app.quabedex.security.GroupRosterContext
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.GroupRosterHistory
import app.quabedex.security.GroupRosterReadArtifact
import app.quabedex.security.GroupRosterStore
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.PeerKeyVerdict
import app.quabedex.security.RosterGenerationGate
import app.quabedex.security.RosterReadGate
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.error.RetryAfterParser
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

// Page read: honours the selected page digest, syncs the checkpoint head to the page's context, and only then walks history. A bounded in-memory cache keeps each resolved roster together with its signer.
class GroupRosterReader(
    val login: GroupRosterLogin,
    private val ownKey: IdentityPublicKey,
    private val store: GroupRosterStore,
    private val transport: Transport,
    private val isCurrent: () -> Boolean,
    private val now: () -> Long = SystemClock::elapsedRealtime,
    private val signerVerdict: (GroupRoster.Member) -> PeerKeyVerdict = { GroupRosterNoticeHub.decide(login, it) },
    private val gate: RosterGenerationGate = RosterGenerationGate.shared
) {
    // A slot is either syncing the checkpoint head through a coordinator or walking history from a
    // fixed checkpoint; the History phase records that checkpoint so later reads can detect that
    // it moved.
    private sealed interface Phase {
        data class Active(val owner: GroupRosterCoordinator) : Phase
        data class History(val owner: GroupRosterHistory, val checkpoint: GroupRosterCheckpoint) : Phase
    }
    // Per-page resolution state kept between resolve calls; paused holds the reason of the last
    // failure so a repeated resolve rethrows it instead of restarting, and securityCheckpoint
    // records the checkpoint seen at a SECURITY pause so that pause is lifted only after the
    // checkpoint changes.
    private class Slot(val pageId: Long, val digest: String, val context: GroupRosterContext, var phase: Phase) {
        val id: UUID = UUID.randomUUID()
        var paused: Reason? = null
        var securityCheckpoint: GroupRosterCheckpoint? = null
        /**
         * Cancels whichever owner the current phase holds; dropping the slot itself is left to the
         * callers.
         */
        fun cancel() = when (val current = phase) {
            is Phase.Active -> current.owner.cancel()
            is Phase.History -> current.owner.cancel()
        }
    }
    // The byte size is the Gson JSON length measured once at insertion and summed against
    // MAX_CACHE_BYTES on eviction.
    private data class Cached(
        val checkpoint: GroupRosterCheckpoint,
        val node: GroupRoster,
        val bytes: Int,
        val signer: GroupRoster.Member
    )
    // BUSY is also used by select for page ids outside the accepted range.
    enum class Reason { INCOMPLETE, SECURITY, UNAVAILABLE, INVALID, BUSY, RETIRED }
    // The message is derived from the reason, so Reason.SECURITY gives group_roster_read_security.
    class Failure(val reason: Reason) : Exception(
        "group_roster_read_${reason.name.lowercase()}"
    )

    // slotId and digest are captured from the slot for the same page at selection time, or null
    // when no such slot exists; resolveInternal consumes a matching selection once.
    private data class Selection(val pageId: Long, val slotId: UUID?, val digest: String?)
    data class Receipt(val node: GroupRoster, val stamp: Stamp)
    // Binds a result to this reader instance and the exact login object, so validate can reject
    // stamps from another reader by identity comparison.
    data class Stamp(val checkpoint: GroupRosterCheckpoint, val login: GroupRosterLogin, val readerId: UUID, val signer: GroupRoster.Member)
    // snapshot and chain feed the coordinator and history feeds GroupRosterHistory; the wrappers
    // below call consumeBudget before each of them.
    data class Transport(
        val snapshot: suspend (Long) -> GroupRosterSnapshot,
        val chain: suspend (Long, String, Long, String) -> GroupRosterChainPage,
        val history: suspend (Long, String, Long, GroupRosterCheckpoint, String, Long, String) -> GroupRosterChainPage
    )

    // Reader identity placed in every stamp it issues.
    private val id = UUID.randomUUID()
    private var slot: Slot? = null
    private var selection: Selection? = null
    // busy admits one resolve at a time; retired is set only by cancel and never cleared.
    private var busy = false
    private var retired = false
    // Bounded warm cache of resolved rosters, oldest first.
    private val cache = mutableListOf<Cached>()
    // Elapsed-time instant until which consumeBudget refuses requests; 0 means no cooldown is
    // running.
    private var retryDeadline = 0L
    private var operation: Job? = null
    private var budget: GroupRosterReadBudget? = null

    // Ownership holds while the reader is not cancelled, the running resolve (if any) is still
    // active and the injected isCurrent check passes; with no resolve running, operation is null
    // and the middle term is true.
    private val isOwner get() = !retired && operation?.isActive != false && isCurrent()
    private fun fail(reason: Reason): Nothing = throw Failure(reason)
    private fun requireMainThread() = check(Looper.myLooper() == Looper.getMainLooper())
    // Scope key under which the gate remembers signers, combining environment name and identity
    // safe id.
    private val signerScope: String get() = "${login.environmentName}:${login.identity.safeId}"

    // Maps store failures to read reasons; cancellation passes through unchanged.
    private fun checkpointOf(groupId: Long) = try {
        store.checkpoint(groupId)
    } catch (error: GroupRosterStore.Failure) {
        // STORAGE and INVALID map one to one; any other store reason becomes SECURITY.
        throw Failure(
            when (error.reason) {
                GroupRosterStore.Reason.STORAGE -> Reason.UNAVAILABLE
                GroupRosterStore.Reason.INVALID -> Reason.INVALID
                else -> Reason.SECURITY
            }
        )
    } catch (error: Exception) {
        // Cancellation is rethrown so coroutine cancellation is not turned into an UNAVAILABLE
        // failure.
        if (error is CancellationException) throw error
        throw Failure(Reason.UNAVAILABLE)
    }

    // Compares identity by reference but environment and each key field by value, so a different
    // key version no longer matches.
    fun matches(login: GroupRosterLogin, key: IdentityPublicKey): Boolean {
        requireMainThread()
        return !retired &&
            this.login.identity === login.identity && this.login.environment == login.environment &&
            ownKey.safeId == key.safeId && ownKey.signPK == key.signPK && ownKey.encPK == key.encPK && ownKey.keyVersion == key.keyVersion
    }

    private fun guard() {
        requireMainThread()
        // Losing ownership tears the reader down through cancel, which marks it retired, so every
        // later call fails the same way.
        if (!isOwner) { cancel(); throw CancellationException("Group roster Page owner retired") }
    }

    // Runs on Main.immediate so all state is touched on the main thread; busy rejects overlapping
    // calls, the scope's Job becomes operation so cancel can stop an in-flight read, and the
    // finally block resets operation, budget and busy on success, failure or cancellation.
    suspend fun resolve(
        envelope: GroupRosterReadArtifact,
        budget: GroupRosterReadBudget
    ): Receipt = withContext(Dispatchers.Main.immediate) {
        guard()
        if (busy) fail(Reason.BUSY)
        busy = true
        try {
            coroutineScope {
                operation = coroutineContext[Job]
                this@GroupRosterReader.budget = budget
                resolveInternal(envelope)
            }
        } finally {
            operation = null
            this@GroupRosterReader.budget = null
            busy = false
        }
    }

    private suspend fun resolveInternal(envelope: GroupRosterReadArtifact): Receipt {
        coroutineContext.ensureActive()
        val context = envelope.context
        val baseline = checkpointOf(context.groupId)
        // Entries for this group taken at another checkpoint are stale and dropped first; with no
        // stored checkpoint (null baseline) every entry for the group goes, since cached
        // checkpoints are non-null.
        cache.removeAll { it.checkpoint.groupId == context.groupId && it.checkpoint != baseline }
        // A pending selection for this page is consumed once: a differing digest retires the slot
        // captured at selection and fails INVALID; otherwise this page's slot is unpaused so it
        // may resume, and a slot for any other page is cancelled.
        selection?.takeIf { it.pageId == envelope.objectId }?.let {
            selection = null
            if (it.digest != null && it.digest != envelope.rawDigest) {
                it.slotId?.let(::retireSlot)
                fail(Reason.INVALID)
            }
            if (slot?.pageId == envelope.objectId) slot?.paused = null else { slot?.cancel(); slot = null }
        }
        // A cached node is served only while it matches the current checkpoint and head.
        cache.firstOrNull { cached ->
            cached.checkpoint == baseline &&
                cached.node.groupId == context.groupId &&
                cached.node.groupNonce == context.groupNonce &&
                cached.node.sequence == context.sequence &&
                cached.node.nodeHash == context.headHash
        }?.let { cached ->
            // The cached signer must still be usable; otherwise the group's cache entries are dropped.
            guard()
            if (
                RosterGenerationGate.deliver(
                    cached.signer,
                    signerVerdict
                ) != RosterGenerationGate.Step.USABLE
            ) {
                cache.removeAll {
                    it.checkpoint.groupId == context.groupId
                }
                fail(Reason.SECURITY)
            }
            return Receipt(
                cached.node,
                Stamp(cached.checkpoint, login, id, cached.signer)
            )
        }
        // A selection still pending here belongs to another page, so this page is not read until
        // that one is.
        if (selection != null) fail(Reason.INCOMPLETE)
        val existing = slot
        if (existing != null) {
            // Only one slot exists at a time; a slot for a different page, digest or context
            // blocks this read as INCOMPLETE instead of being replaced.
            if (existing.pageId != envelope.objectId || existing.digest != envelope.rawDigest || existing.context != context) fail(Reason.INCOMPLETE)
            // The slot restarts when its history checkpoint differs from the baseline or a
            // security pause was recorded at another checkpoint; otherwise a remaining pause is
            // rethrown, so a slot paused as UNAVAILABLE keeps failing UNAVAILABLE until a matching
            // selection clears it or the checkpoint moves.
            if ((existing.phase as? Phase.History)?.checkpoint?.let { it != baseline } == true ||
                (existing.paused == Reason.SECURITY && existing.securityCheckpoint != baseline) ||
                // A paused sync restarts once the checkpoint is ready for history.
                (existing.paused != null && existing.phase is Phase.Active && RosterReadGate.ready(baseline, context))) { existing.cancel(); slot = null } else existing.paused?.let { fail(it) }
        }
        // A new slot starts in sync unless RosterReadGate.ready says the baseline already suits
        // the page context, in which case history starts from the baseline; a null baseline there
        // fails SECURITY.
        if (slot == null) slot = Slot(envelope.objectId, envelope.rawDigest, context, if (!RosterReadGate.ready(baseline, context)) Phase.Active(coordinator(context.groupId)) else Phase.History(history(envelope, baseline ?: fail(Reason.SECURITY)), baseline ?: fail(Reason.SECURITY)))
        val active = slot ?: fail(Reason.INVALID)
        try {
            // A history phase re-checks its signer on every attempt.
            (active.phase as? Phase.History)?.let { requireSigner(signerOf(it.checkpoint)) }
            val syncing = active.phase as? Phase.Active
            if (syncing != null) {
                // Coordinator outcomes are reduced to the gate's sync states; NeedsSignature and
                // NeedsReset count as incomplete here.
                val synchronized = when (syncing.owner.synchronize()) {
                    is GroupRosterCoordinator.Outcome.Sendable -> RosterReadGate.Sync.SENDABLE
                    is GroupRosterCoordinator.Outcome.NoHead -> RosterReadGate.Sync.NO_HEAD
                    GroupRosterCoordinator.Outcome.Incomplete -> RosterReadGate.Sync.INCOMPLETE
                    // Only the review pass (GroupRosterCoordinator.review) reports this.
                    is GroupRosterCoordinator.Outcome.NeedsSignature, is GroupRosterCoordinator.Outcome.NeedsReset -> RosterReadGate.Sync.INCOMPLETE
                }
                guard()
                // The checkpoint is reread after sync because synchronize may have advanced it,
                // and the gate decides from the fresh value whether history can start.
                val current = checkpointOf(context.groupId)
                when (RosterReadGate.afterSync(synchronized, current, context.groupNonce, context.sequence)) {
                    RosterReadGate.Step.SECURITY -> fail(Reason.SECURITY)
                    RosterReadGate.Step.HISTORY -> {
                        // History starts at the post-sync checkpoint, and the coordinator is
                        // cancelled only after the phase has been switched.
                        active.phase = Phase.History(history(envelope, current ?: fail(Reason.SECURITY)), current ?: fail(Reason.SECURITY)); syncing.owner.cancel()
                    }
                    // An incomplete sync surfaces as budget exhaustion, which failureReason maps
                    // to INCOMPLETE and the catch block records as the slot's pause.
                    RosterReadGate.Step.INCOMPLETE -> throw GroupRosterReadBudget.Exhausted()
                }
            }
            val history = active.phase as? Phase.History ?: fail(Reason.INVALID)
            val completed = when (val outcome = history.owner.resolve()) {
                GroupRosterHistory.Outcome.Incomplete -> throw GroupRosterReadBudget.Exhausted()
                is GroupRosterHistory.Outcome.Ready -> outcome
            }
            // A history result carrying an approved owner is rejected as INVALID in this read
            // path.
            if (completed.approvedOwner != null) fail(Reason.INVALID)
            guard()
            // The slot may have been replaced or retired while history ran; the result is then
            // discarded as RETIRED.
            if (slot?.id != active.id) fail(Reason.RETIRED)
            // The checkpoint must not have moved while history was resolved.
            if (checkpointOf(context.groupId) != history.checkpoint) fail(Reason.UNAVAILABLE)
            // Without a remembered signer for the checkpoint, the slot is dropped and the read
            // ends as INCOMPLETE, so the next resolve starts afresh.
            val signer = signerOf(history.checkpoint) ?: run { active.cancel(); slot = null; throw GroupRosterReadBudget.Exhausted() }
            // The signer is checked again before the node is cached or returned.
            requireSigner(signer)
            // After a success the slot is cleared, so the next read of the same page and head is
            // served from the cache.
            cacheRoster(completed.node, history.checkpoint, signer); active.cancel(); slot = null
            return Receipt(completed.node, Stamp(history.checkpoint, login, id, signer))
        } catch (error: Exception) {
            // Failures are classified only while this resolve is still active; cancellation, or a
            // failure after the operation stopped, retires the slot and surfaces as
            // CancellationException.
            if (error !is CancellationException && operation?.isActive == true) {
                guard()
                var reason = failureReason(error)
                // If the checkpoint moved during a history phase, any failure is reported as
                // UNAVAILABLE, so the next resolve restarts history at the new checkpoint.
                if ((active.phase as? Phase.History)?.let { checkpointOf(context.groupId) != it.checkpoint } == true) reason = Reason.UNAVAILABLE
                if (slot?.id == active.id) {
                    // INVALID and RETIRED discard the slot; every other reason pauses it.
                    if (reason == Reason.INVALID || reason == Reason.RETIRED) retireSlot(active.id) else {
                        // Paused as UNAVAILABLE first so that, if rereading the checkpoint for a
                        // SECURITY pause throws, the slot is still left paused.
                        active.paused = Reason.UNAVAILABLE
                        if (reason == Reason.SECURITY) active.securityCheckpoint = checkpointOf(context.groupId)
                        active.paused = reason
                    }
                }
                throw Failure(reason)
            }
            retireSlot(active.id)
            throw CancellationException("Group roster Page read cancelled", error)
        }
    }

    // Acts only on the slot with the given id, so a stale id leaves a newer slot intact.
    private fun retireSlot(slotId: UUID) {
        if (slot?.id != slotId) return
        slot?.cancel(); slot = null
    }

    // Pins a page for the next resolve, capturing the id and digest of an existing slot for it so
    // resolve can check the artifact still matches; calls during a resolve or with an out-of-range
    // id fail BUSY.
    fun select(pageId: Long) {
        guard()
        if (busy || pageId !in 1 until 9007199254740992L) fail(Reason.BUSY)
        val active = slot?.takeIf { it.pageId == pageId }
        selection = Selection(pageId, active?.id, active?.digest)
    }

    /** Pins the artifact's object (see select) before it is resolved. */
    fun selectArtifact(artifact: GroupRosterReadArtifact) = select(artifact.objectId)

    // Rechecks a stamp from an earlier resolve: reader and login identity, then the stored
    // checkpoint, then the signer verdict, failing RETIRED, UNAVAILABLE or SECURITY in that order.
    fun validate(stamp: Stamp) {
        guard()
        if (stamp.readerId != id || stamp.login !== login) {
            fail(Reason.RETIRED)
        }
        // The stamp's checkpoint and signer must both still be current.
        if (checkpointOf(stamp.checkpoint.groupId) != stamp.checkpoint) {
            fail(Reason.UNAVAILABLE)
        }
        if (RosterGenerationGate.deliver(stamp.signer, signerVerdict) != RosterGenerationGate.Step.USABLE) {
            fail(Reason.SECURITY)
        }
    }

    // Only a SIGNER_KEY step from the gate throws, as a coordinator SIGNER_KEY failure that
    // failureReason maps to SECURITY; any other step returns normally.
    private fun requireSigner(member: GroupRoster.Member?) =
        (
            if (RosterGenerationGate.deliver(
                    member,
                    signerVerdict
                ) == RosterGenerationGate.Step.SIGNER_KEY
            ) {
                GroupRosterCoordinator.Reason.SIGNER_KEY
            } else {
                null
            }
        )?.let { throw GroupRosterCoordinator.Failure(it) }

    // Permanently retires the reader: stops the running resolve, cancels the slot and clears cache
    // and selection; it must be called on the main thread.
    fun cancel() { requireMainThread(); retired = true; operation?.cancel(); slot?.cancel(); slot = null; cache.clear(); selection = null }

    // Looks up the signer the gate remembered for this checkpoint under this login's scope; the
    // result can be null.
    private fun signerOf(checkpoint: GroupRosterCheckpoint) = gate.signer(
        signerScope,
        checkpoint
    )

    // Sync owner whose snapshot and chain requests each consume budget first and whose ownership
    // check is this reader's.
    private fun coordinator(groupId: Long) = GroupRosterCoordinator(
        groupId,
        login,
        store,
        GroupRosterCoordinator.Transport(
            { consumeBudget(); transport.snapshot(groupId) },
            { cursor, offset, kind ->
                consumeBudget()
                transport.chain(
                    groupId,
                    cursor,
                    offset,
                    kind
                )
            }
        ),
        { isOwner },
        GroupRosterCoordinator.Hooks(signerVerdict = signerVerdict),
        gate
    )

    // History owner bound to one checkpoint; its checkpoint supplier rereads the store, and every
    // page fetch consumes budget first.
    private fun history(
        envelope: GroupRosterReadArtifact,
        checkpoint: GroupRosterCheckpoint
    ) =
        GroupRosterHistory(
            login, envelope.context, checkpoint,
            { checkpointOf(envelope.context.groupId) },
            { isOwner },
        ) { cursor, offset, kind ->
            consumeBudget()
            transport.history(
                envelope.objectId,
                envelope.messageId,
                envelope.context.groupId,
                checkpoint,
                cursor,
                offset,
                kind
            ).also { page ->
                // A generation's first page (offset 0) starts with its root node.
                if (offset == 0L) page.nodes.firstOrNull()?.let { root ->
                    val member = RosterGenerationGate.signerOf(root.members, root.signerId)
                        ?: throw GroupRosterHistory.Failure(GroupRosterHistory.Reason.INVALID)
                    // The root's signer is remembered for the checkpoint before it is checked;
                    // signerOf later finds it there.
                    gate.remember(signerScope, checkpoint.groupId, root.nodeHash, member)
                    requireSigner(member)
                }
            }
        }

    // Runs before every transport request made by the coordinator or history owner.
    private fun consumeBudget() {
        guard()
        // While a Retry-After cooldown runs, requests fail without consuming the budget.
        if (now() < retryDeadline) {
            fail(Reason.UNAVAILABLE)
        }
        (budget ?: fail(Reason.RETIRED)).consume()
    }

    private fun cacheRoster(
        roster: GroupRoster,
        checkpoint: GroupRosterCheckpoint,
        signer: GroupRoster.Member
    ) {
        // In-memory only; the oldest entries are evicted to stay within the node and byte limits.
        val bytes = JSON.toJson(roster).toByteArray().size
        // A single roster larger than the whole byte limit is rejected as INVALID instead of being
        // cached.
        if (bytes > MAX_CACHE_BYTES) fail(Reason.INVALID)
        // Evicts from the front until both a node slot and the bytes are free; with four entries
        // cached, the oldest is removed before the fifth is added.
        while (cache.size >= MAX_CACHED_NODES || cache.sumOf { it.bytes } + bytes > MAX_CACHE_BYTES) cache.removeAt(0)
        cache += Cached(checkpoint, roster, bytes, signer)
    }

    // Maps any exception to a Reason; request failures go through the machine-code mapping, which
    // may also start a cooldown, and unrecognised exceptions become INVALID.
    private fun failureReason(error: Exception): Reason = when (error) {
        is GroupRosterReadBudget.Exhausted -> Reason.INCOMPLETE; is Failure -> error.reason; is GroupRosterRequestFailure -> failureReason(error.error.code)
        is GroupRosterStore.Failure -> when (error.reason) {
            GroupRosterStore.Reason.STORAGE -> Reason.UNAVAILABLE; GroupRosterStore.Reason.INVALID -> Reason.INVALID; else -> Reason.SECURITY
        }
        is GroupRosterCoordinator.Failure -> when (error.reason) {
            GroupRosterCoordinator.Reason.CONFLICT, GroupRosterCoordinator.Reason.CAPACITY, GroupRosterCoordinator.Reason.SIGNER_KEY -> Reason.SECURITY; else -> Reason.INVALID
        }
        is GroupRosterHistory.Failure -> when (error.reason) {
            GroupRosterHistory.Reason.UNTRUSTED, GroupRosterHistory.Reason.CAPACITY -> Reason.SECURITY; else -> Reason.INVALID
        }; else -> Reason.INVALID
    }

    private fun failureReason(machineCode: String): Reason {
        // A rate-limit code starts a cooldown; without a given wait the default one applies.
        RetryAfterParser.parse(machineCode)?.let { limit ->
            val wait = limit.waitMs ?: RATE_LIMIT_MILLIS
            val current = now()
            // The deadline only moves later and saturates at Long.MAX_VALUE; with now at 1_000 and
            // the default 60_000 wait it becomes 61_000, unless an existing deadline is later.
            retryDeadline = maxOf(retryDeadline, if (Long.MAX_VALUE - current >= wait) current + wait else Long.MAX_VALUE)
            return Reason.UNAVAILABLE
        }
        return when (machineCode) {
            // Membership and roster authority errors count as security failures.
            "not_member", "group_roster_conflict", "group_roster_limit", "group_not_found" -> Reason.SECURITY
            "network_error", "timeout" -> Reason.UNAVAILABLE
            else -> if (machineCode.startsWith("http_")) {
                // HTTP status failures count as outages.
                Reason.UNAVAILABLE
            } else {
                Reason.INVALID
            }
        }
    }

    companion object {
        /**
         * Warm cache limits: at most four rosters and 1 MiB of serialized JSON in total.
         */
        const val MAX_CACHED_NODES = 4
        const val MAX_CACHE_BYTES = 1_048_576
        private const val RATE_LIMIT_MILLIS = 60L * 1_000L
        /**
         * HTML escaping is disabled, so the measured size is that of the unescaped JSON text.
         */
        private val JSON: Gson = GsonBuilder().disableHtmlEscaping().create()
    }
}
