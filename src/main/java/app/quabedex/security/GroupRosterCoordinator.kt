package app.quabedex.security

import android.os.Looper
import app.quabedex.services.API
import app.quabedex.services.GroupRosterChainPage
import app.quabedex.services.groupRosterChain
import app.quabedex.services.groupRosterConfirm
import app.quabedex.services.groupRosterSnapshot
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterNoticeHub
import app.quabedex.services.GroupRosterRequestFailure
import app.quabedex.services.GroupRosterSnapshot
import app.quabedex.services.GroupRosterWire
import app.quabedex.services.SecureStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Drives one group's roster trust: it fetches and verifies roster pages within
 * a page budget, persists each verified advance in [GroupRosterStore], reports
 * roster notices through [Hooks], and signs candidate rosters for the viewer.
 */
class GroupRosterCoordinator(
    /** This coordinator's own group id, fixed at construction. */
    val groupId: Long,
    /** The signed-in viewer this coordinator serves. */
    val login: GroupRosterLogin,
    internal val store: GroupRosterStore,
    internal val transport: Transport,
    private val isCurrent: () -> Boolean = login::current,
    private val hooks: Hooks = Hooks(),
    private val gate: RosterGenerationGate = RosterGenerationGate.shared,
) {

    /**
     * The network calls the coordinator depends on; [Companion.live] wires the
     * production ones.
     */
    data class Transport(
        val snapshot: suspend () -> GroupRosterSnapshot,
        val page: suspend (nonce: String, afterSequence: Long, afterHash: String) -> GroupRosterChainPage,
        val submit: suspend (snapshot: GroupRosterSnapshot, roster: GroupRoster, resolution: Boolean) -> GroupRosterSnapshot =
            { _, _, _ -> throw UnsupportedOperationException() },
    )

    /** Observation callbacks fired alongside state mutations. */
    class Hooks(
        val baseline: (groupId: Long, previous: GroupRosterCheckpoint?) -> Unit = { _, _ -> },
        val accepted: (groupId: Long, previous: GroupRosterCheckpoint?, current: GroupRosterCheckpoint, notices: List<RosterNotice>) -> Unit = { _, _, _, _ -> },
        val observe: (groupId: Long, checkpoint: GroupRosterCheckpoint, roster: GroupRoster) -> Unit = { _, _, _ -> },
        val signerVerdict: (GroupRoster.Member) -> PeerKeyVerdict = { PeerKeyVerdict.SAME },
        val now: () -> Long = { System.currentTimeMillis() / 1000L },
    )

    /** The number of pages one synchronization pass may still fetch. */
    class Budget(var remaining: Int = PAGE_BUDGET)

    /** Coarse failure category for an aborted roster operation. */
    enum class Reason { RETIRED, CONFLICT, INVALID, CAPACITY, BUSY, SIGNER_KEY }

    /** Thrown when a roster operation is abandoned; carries only a coarse reason. */
    class Failure(val reason: Reason) : Exception("group_roster_${reason.name.lowercase()}")

    /** A reset generation found while walking back from the server head, with the tip it replaced. */
    data class Discovery(
        val nonce: String,
        val rootHash: String,
        val previous: Target,
    )

    /** A generation tip a walk has to reach. */
    data class Target(val nonce: String, val sequence: Long, val hash: String)

    /**
     * The outcome of a roster synchronization pass.
     */
    sealed interface Outcome {

        /**
         * A verified head the viewer may draft against.
         */
        data class Sendable(
            /** The verified head a draft may be based on. */
            val head: GroupRoster,
            /** The server snapshot the head came from. */
            val snapshot: GroupRosterSnapshot,
            /** The head members computed by [RosterSendSet]. */
            val sendSet: List<GroupRoster.Member>,
            /** Entries still pending. */
            val pending: List<RosterEntry>,
            /** Entries the snapshot lists as excluded. */
            val excluded: List<RosterEntry>,
            /** The snapshot's signer set, if any. */
            val signers: RosterSigners?,
            /** The proven signer of the current generation's root. */
            val rootSigner: GroupRoster.Member? = null,
        ) : Outcome

        /**
         * No head is available yet, though a signer set may be known.
         */
        data class NoHead(val snapshot: GroupRosterSnapshot, val signers: RosterSigners?) : Outcome

        /**
         * The head could not be verified within the page budget.
         */
        data object Incomplete : Outcome

        /**
         * The server roster has no head yet or changes no one has signed: an admin has to review
         * and sign it.
         */
        data class NeedsSignature(val snapshot: GroupRosterSnapshot) : Outcome

        /**
         * The server's head is the root of a new generation resetting this device's checkpoint: the
         * viewer accepts it ([acceptReset]) before the review goes on.
         */
        data class NeedsReset(val consent: ResetConsent) : Outcome
    }

    /**
     * Outcome of a best-effort signing attempt.
     */
    enum class AutoSign { DONE, NOT_ELIGIBLE, SIGNED }

    /**
     * What the viewer agreed to sign: the reviewed server roster, the local checkpoint it builds
     * on, the viewer's own entry, and the chain nonce ([reset] opens a new generation).
     */
    data class SignatureConsent(
        val snapshot: GroupRosterSnapshot,
        val expected: GroupRosterCheckpoint?,
        val signer: GroupRoster.Member,
        val nonce: String,
        val reset: Boolean,
    )

    /** The reset the viewer is asked to accept: the snapshot, the checkpoint it replaces and the new generation's root. */
    data class ResetConsent(
        val snapshot: GroupRosterSnapshot,
        val expected: GroupRosterCheckpoint?,
        val root: GroupRoster,
    )

    /** Main-thread scope the tracked task runs in; cancelled by [cancel]. */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** The in-flight task, if any. Cancelled when [cancel] retires the coordinator. */
    private var task: Deferred<Outcome>? = null

    /** True once [cancel] has retired this coordinator. */
    private var retired: Boolean = false

    /** The snapshot nonce [discoveries] were collected for. */
    private var discoveryNonce: String? = null

    /** Reset generations in the order they were walked back from the server head. */
    private var discoveries: List<Discovery> = emptyList()

    /**
     * Accepts [roster] as the group's first generation root and reports it as loaded.
     */
    private fun acceptGenesis(roster: GroupRoster) {
        admitRoot(roster)
        hooks.baseline(groupId, null)
        store.acceptGenesis(roster)
        val current = store.checkpoint(groupId) ?: fail(Reason.INVALID)
        hooks.accepted(groupId, null, current, listOf(RosterNoticeDiff.single(groupId, "loaded", id(roster), hooks.now())))
    }

    /**
     * Accepts [roster] as the root of a generation replacing [previous] and
     * reports it as loaded or as rebuilt by its signer.
     */
    private fun acceptReset(roster: GroupRoster, previous: GroupRosterCheckpoint?, resolvedBySnapshot: Boolean) {
        admitRoot(roster)
        hooks.baseline(groupId, previous)
        store.acceptReset(roster, previous)
        val current = store.checkpoint(groupId) ?: fail(Reason.INVALID)
        // A root taken straight from the snapshot with no local history is reported as loaded. Any
        // other reset is reported as rebuilt, naming its signer.
        val notice = if (resolvedBySnapshot) RosterNoticeDiff.single(groupId, "loaded", id(roster), hooks.now())
        else RosterNoticeDiff.single(groupId, "rebuilt", id(roster), hooks.now(), roster.signerId)
        hooks.accepted(groupId, previous, current, listOf(notice))
    }

    /** Admits a root after its signer clears the generation gate, and remembers it for this login. */
    private fun admitRoot(roster: GroupRoster) {
        val signer = RosterGenerationGate.signerOf(roster.members, roster.signerId) ?: fail(Reason.INVALID)
        // A root whose signer key gets a SIGNER_KEY verdict is refused before it is remembered or
        // stored.
        if (RosterGenerationGate.admit(signer, hooks.signerVerdict) == RosterGenerationGate.Step.SIGNER_KEY) fail(Reason.SIGNER_KEY)
        gate.remember(gateScope(), groupId, roster.nodeHash, signer)
    }

    /**
     * Commits [nodes] onto [previous], persists the new checkpoint, and fires
     * [Hooks.baseline]/[Hooks.accepted] with the generated roster notices.
     */
    private fun advance(previous: GroupRosterCheckpoint, current: GroupRoster, nodes: List<GroupRoster>) {
        // baseline fires before the store write and accepted fires after it, so observers see the
        // previous state first.
        hooks.baseline(groupId, previous)
        store.advance(previous, current, nodes)
        val checkpoint = store.checkpoint(groupId) ?: fail(Reason.INVALID)
        var before = current
        // Each node is diffed against the one before it. For nodes n7 and n8 after current, the
        // notices cover current→n7 and n7→n8.
        val notices = nodes.flatMap { after ->
            val notice = RosterNoticeDiff.advance(groupId, before.members, after.members, id(after), hooks.now())
            before = after
            notice
        }
        hooks.accepted(groupId, previous, checkpoint, notices)
    }

    /** Aborts the current roster operation with [reason]. */
    private fun fail(reason: Reason): Nothing = throw Failure(reason)

    /**
     * Resolves the proven signer for [previous], reusing the generation gate's
     * remembered anchor before downloading another root. Returns null when no
     * page is left in [budget].
     */
    private suspend fun generationSigner(previous: GroupRosterCheckpoint, budget: Budget): GroupRoster.Member? {
        gate.signer(gateScope(), previous)?.let { cached ->
            if (RosterGenerationGate.admit(cached, hooks.signerVerdict) ==
                RosterGenerationGate.Step.SIGNER_KEY
            ) fail(Reason.SIGNER_KEY)
            return cached
        }
        if (budget.remaining == 0) return null
        val root = coordinatorRoot(page(previous.nonce, 0, "", budget))
        // The downloaded root must be the one the checkpoint was built from.
        if (root.nodeHash != previous.rootHash) fail(Reason.CONFLICT)
        val cached = RosterGenerationGate.signerOf(root.members, root.signerId) ?: fail(Reason.INVALID)
        // The signer is remembered before the verdict check. A later pass therefore meets the same
        // SIGNER_KEY failure through the cached path without spending a page.
        gate.remember(gateScope(), groupId, root.nodeHash, cached)
        if (RosterGenerationGate.admit(cached, hooks.signerVerdict) == RosterGenerationGate.Step.SIGNER_KEY) fail(Reason.SIGNER_KEY)
        return cached
    }

    /** The generation gate scope of this login's environment and account. */
    private fun gateScope(): String = "${login.environmentName}:${login.identity.safeId}"

    /** Refuses to continue once the coroutine is cancelled, the coordinator is retired or the login changed. */
    private suspend fun guard() {
        currentCoroutineContext().ensureActive()
        // Group ids are limited to 1..2^53−1, the largest range a double holds exactly.
        if (retired || !isCurrent() || groupId !in 1..MAX_SAFE_INTEGER || login.identity.token.isEmpty() ||
            !store.belongs(login.environment.env, login.identity.safeId)
        ) fail(Reason.RETIRED)
    }

    /** Composes the stable public notice identity for [roster]'s node. */
    private fun id(roster: GroupRoster) = RosterNodeId(roster.groupNonce, roster.sequence, roster.nodeHash)

    /** True when [key]'s account, version, and public keys match [member]'s. */
    private fun matches(key: IdentityPublicKey, member: GroupRoster.Member) =
        key.isValidFor(member.safeId) && key.keyVersion == member.keyVersion && key.signPK == member.signPK && key.encPK == member.encPK

    /** Fetches and verifies one roster page, spending one page of [budget]. */
    private suspend fun page(nonce: String, afterSequence: Long, afterHash: String, budget: Budget): GroupRosterChainPage {
        guard()
        // The page is charged before the fetch, so a failed fetch still uses up budget.
        if (budget.remaining <= 0) fail(Reason.CAPACITY)
        budget.remaining -= 1
        return transport.page(nonce, afterSequence, afterHash).also {
            guard()
            // Each page must match the cursor it was requested with, as well as this group and
            // environment.
            if (!it.valid(groupId, login.environmentName, nonce, afterSequence, afterHash)) fail(Reason.INVALID)
        }
    }

    /**
     * Computes the viewer's roster eligibility, returning null unless the
     * viewer is present, holds the listed keys, and is in a signing mode.
     */
    private fun plan(snapshot: GroupRosterSnapshot, signing: Signing): RosterEligibility.Result? {
        val self = snapshot.members.firstOrNull { it.safeId == login.identity.safeId } ?: return null
        val current = signing.identity() ?: return null
        // The keys the snapshot lists for the viewer must be the ones that would sign.
        if (!matches(current, self)) return null
        val result = RosterEligibility.compute(snapshot.head?.members, snapshot.members, snapshot.dirty, snapshot.signers?.mode, snapshot.serverAware)
        return result.takeIf { it.mode in RosterEligibility.SIGNING_MODES }
    }

    /** Returns the page's first node after verifying it as a generation root. */
    private fun coordinatorRoot(page: GroupRosterChainPage): GroupRoster =
        (page.nodes.firstOrNull() ?: fail(Reason.INVALID)).also {
            // A root verifies against no parent.
            if (!it.verify(null, login.environmentName, groupId, page.nonce)) fail(Reason.INVALID)
        }

    /** Launches [block] on the internal scope, tracks it as [task], and awaits it. */
    private suspend fun runTask(block: suspend () -> Outcome): Outcome {
        lateinit var running: Deferred<Outcome>
        // The task starts lazily so that task is assigned before block runs. With
        // Dispatchers.Main.immediate an eager start could run block up to completion before the
        // assignment, leaving task pointing at a finished Deferred.
        running = scope.async(start = CoroutineStart.LAZY) {
            try {
                block()
            } finally {
                // This clears task only while it still refers to this run, so a finished run never
                // erases a newer task started after it.
                if (task === running) task = null
            }
        }
        task = running
        running.start()
        val outcome = running.await()
        // The outcome may have been produced before cancel() or a login change, so it is checked
        // again before anyone sees it.
        guard()
        return outcome
    }

    /**
     * Returns the snapshot from a [Outcome.Sendable] or [Outcome.NoHead];
     * fails with [Reason.BUSY] for [Outcome.Incomplete].
     */
    private fun sendableOrNoHead(outcome: Outcome) = when (outcome) {
        is Outcome.Sendable -> outcome.snapshot
        is Outcome.NoHead -> outcome.snapshot
        Outcome.Incomplete -> fail(Reason.BUSY)
        is Outcome.NeedsSignature -> outcome.snapshot
        is Outcome.NeedsReset -> outcome.consent.snapshot
    }

    /**
     * Builds a roster from [snapshot], signs it with [signing], submits it,
     * commits it only when the server's answer holds exactly that roster, and
     * synchronizes again.
     */
    private suspend fun sign(snapshot: GroupRosterSnapshot, resolution: Boolean, signing: Signing): Outcome {
        // The roster is signed only if the server still holds the snapshot it was planned from.
        if (!this.snapshot().sameRoster(snapshot)) fail(Reason.CONFLICT)
        val checkpoint = store.checkpoint(groupId)
        val previous = snapshot.head
        // The local checkpoint must match the snapshot head, or neither may exist.
        if ((previous != null && (checkpoint == null || !checkpoint.matches(previous))) || (previous == null && checkpoint != null)) fail(Reason.CONFLICT)
        val signer = signing.identity() ?: fail(Reason.CONFLICT)
        val self = snapshot.members.firstOrNull { it.safeId == login.identity.safeId } ?: fail(Reason.INVALID)
        if (!matches(signer, self)) fail(Reason.CONFLICT)

        // A resolution starts a new generation under a fresh nonce.
        val nonce = if (resolution) signing.nonce() else snapshot.nonce
        // A resolution needs a well-formed nonce that differs from the current one and an existing
        // head to replace.
        if (!GroupRoster.validHash(nonce) || (resolution && (nonce == snapshot.nonce || previous == null))) fail(Reason.INVALID)
        val parent = if (resolution) null else previous
        val candidate = GroupRoster(
            1L,
            login.environmentName,
            groupId,
            nonce,
            if (resolution) snapshot.headHash else parent?.resetFromHash ?: "",
            (parent?.sequence ?: 0L) + 1,
            parent?.nodeHash ?: "",
            snapshot.members,
            self.safeId,
            self.keyVersion,
            "",
        )
        guard()
        // The signature covers the canonical form of the candidate, which still has an empty
        // signature.
        val signed = candidate.copy(signature = SodiumCrypto.b64(signing.sign(candidate.canonical)))
        guard()
        // The viewer's identity must not have changed while signing, and the signed node must
        // verify against its parent.
        if (!signed.verify(parent, login.environmentName, groupId, nonce) || signing.identity() != signer) fail(Reason.CONFLICT)

        val response = transport.submit(snapshot, signed, resolution)
        guard()
        // The roster is committed only if the server echoes exactly this node and member list,
        // clean, at the revision that was signed against.
        if (!response.valid(groupId, login.environmentName) || response.head != signed || response.members != signed.members ||
            response.dirty || response.revision != snapshot.revision
        ) fail(Reason.CONFLICT)
        if (resolution) acceptReset(signed, checkpoint, false)
        else if (parent != null && checkpoint != null) advance(checkpoint, parent, listOf(signed))
        else acceptGenesis(signed)
        // A fresh budget is used because the commit changed the local checkpoint.
        return synchronize(Budget())
    }

    /** Fetches one server roster snapshot and rejects it unless it is valid for this group. */
    private suspend fun snapshot(): GroupRosterSnapshot {
        guard()
        return transport.snapshot().also {
            guard()
            if (!it.valid(groupId, login.environmentName)) fail(Reason.INVALID)
        }
    }

    /**
     * Aligns the server roster snapshot with the local checkpoint and walks as
     * many verified pages as the budget allows.
     */
    private suspend fun synchronize(budget: Budget): Outcome {
        val snapshot = this.snapshot()
        var checkpoint = store.checkpoint(groupId)
        val head = snapshot.head
        if (head == null) {
            if (checkpoint != null) fail(Reason.CONFLICT)
            return Outcome.NoHead(snapshot, snapshot.signers)
        }
        if (checkpoint == null) {
            // No local state yet: accept the root of the server's current generation.
            if (budget.remaining == 0) return Outcome.Incomplete
            val page = page(snapshot.nonce, 0, "", budget)
            // The root page must end at the snapshot's head. Otherwise the server changed between
            // the two calls.
            if (page.headSequence != snapshot.headSequence || page.headHash != snapshot.headHash) fail(Reason.CONFLICT)
            val root = coordinatorRoot(page)
            guard()
            if (root.resetFromHash.isEmpty()) {
                acceptGenesis(root)
            } else {
                // A root that resets an unseen generation is accepted without local history, and
                // only if the snapshot is still the same and no checkpoint appeared meanwhile.
                if (!this.snapshot().sameRoster(snapshot) || store.checkpoint(groupId) != null) fail(Reason.CONFLICT)
                acceptReset(root, null, true)
            }
            checkpoint = store.checkpoint(groupId)
        }
        var current = checkpoint ?: fail(Reason.INVALID)

        // Discoveries persist across passes, so a walk cut short by the budget resumes where it
        // stopped. They are only valid for one server generation, so a new snapshot nonce discards
        // them.
        if (discoveryNonce != snapshot.nonce) {
            discoveries = emptyList()
            discoveryNonce = snapshot.nonce
        }
        // Discoveries from the checkpoint's generation on are already behind us.
        discoveries.indexOfFirst { it.nonce == current.nonce }.takeIf { it >= 0 }?.let { discoveries = discoveries.take(it) }
        if (current.nonce == snapshot.nonce) {
            discoveries = emptyList()
        } else if (discoveries.lastOrNull()?.previous?.nonce != current.nonce) {
            // Walk back through reset generations until one replaces the checkpoint's generation.
            if (budget.remaining == 0) return Outcome.Incomplete
            while (true) {
                val target = discoveries.lastOrNull()?.previous ?: Target(snapshot.nonce, snapshot.headSequence, snapshot.headHash)
                val page = page(target.nonce, 0, "", budget)
                if (page.headSequence != target.sequence || page.headHash != target.hash) fail(Reason.CONFLICT)
                val root = coordinatorRoot(page)
                val predecessor = page.resetPredecessor ?: fail(Reason.CONFLICT)
                // A non-reset root, a predecessor in the same generation, or a nonce or root hash
                // seen before would make the chain loop, so each is a conflict.
                if (root.resetFromHash.isEmpty() || predecessor.groupNonce == root.groupNonce ||
                    discoveries.any { it.nonce == root.groupNonce || it.rootHash == root.nodeHash || it.nonce == predecessor.groupNonce }
                ) fail(Reason.CONFLICT)
                val next = discoveries + Discovery(
                    root.groupNonce,
                    root.nodeHash,
                    Target(predecessor.groupNonce, predecessor.sequence, predecessor.nodeHash),
                )
                // Both the count and the serialized JSON size are capped, so a long or bloated
                // reset chain fails with CAPACITY rather than growing without bound.
                if (next.size > MAX_DISCOVERIES || GroupRosterWire.json.toJson(next).toByteArray().size > MAX_DISCOVERY_BYTES) fail(Reason.CAPACITY)
                discoveries = next
                // Discoveries are ordered from newest to oldest. The walk stops once the oldest
                // one replaced the checkpoint's generation. Otherwise each step needs another
                // page.
                if (discoveries.lastOrNull()?.previous?.nonce == current.nonce) break
                if (budget.remaining == 0) return Outcome.Incomplete
            }
        }

        // Advance the checkpoint within its generation up to the target tip.
        val target = discoveries.lastOrNull()?.previous ?: Target(snapshot.nonce, snapshot.headSequence, snapshot.headHash)
        // The checkpoint must sit in the target's generation and must not be ahead of its tip.
        if (current.nonce != target.nonce || current.sequence > target.sequence) fail(Reason.CONFLICT)
        while (current.sequence < target.sequence) {
            if (budget.remaining == 0) return Outcome.Incomplete
            // Each page continues from the current tip. Its anchor is the stored node the new
            // nodes build on.
            val page = page(current.nonce, current.sequence, current.headHash, budget)
            val anchor = page.anchor ?: fail(Reason.CONFLICT)
            if (page.headSequence != target.sequence || page.headHash != target.hash) fail(Reason.CONFLICT)
            guard()
            advance(current, anchor, page.nodes)
            current = store.checkpoint(groupId) ?: fail(Reason.INVALID)
        }
        // Reaching the target sequence is not enough; the tip hash must match too.
        if (current.headHash != target.hash) fail(Reason.CONFLICT)

        // Step into the next newer generation, then continue from there.
        val discovery = discoveries.lastOrNull()
        if (discovery != null) {
            if (budget.remaining == 0) return Outcome.Incomplete
            val root = coordinatorRoot(page(discovery.nonce, 0, "", budget))
            // The root must be the one discovered during the walk and must name the current tip as
            // the hash it reset from.
            if (root.nodeHash != discovery.rootHash || root.resetFromHash != current.headHash) fail(Reason.CONFLICT)
            // The snapshot must be unchanged and the checkpoint untouched since this pass began;
            // otherwise the reset would be applied to stale state.
            if (!this.snapshot().sameRoster(snapshot) || store.checkpoint(groupId) != current) fail(Reason.CONFLICT)
            guard()
            acceptReset(root, current, false)
            // The consumed discovery is dropped and the pass recurses with the same budget, moving
            // one generation closer to the server head each time.
            discoveries = discoveries.dropLast(1)
            return synchronize(budget)
        }

        // A head is only sendable with a proven signer for its generation. With no budget left to
        // fetch that root, the pass is incomplete.
        val signer = generationSigner(current, budget) ?: return Outcome.Incomplete
        // The checkpoint must now equal the server head.
        if (!current.matches(head)) fail(Reason.CONFLICT)
        if (!this.snapshot().sameRoster(snapshot) || store.checkpoint(groupId) != current) fail(Reason.CONFLICT)
        hooks.observe(groupId, current, head)
        val sendSet = RosterSendSet.compute(head.members, snapshot.members)
        val pending = if (snapshot.serverAware) snapshot.pending else RosterExclusions.localPending(head.members, snapshot.members)
        return Outcome.Sendable(head, snapshot, sendSet, pending, snapshot.excluded, snapshot.signers, signer)
    }

    /**
     * Joins the in-flight task, or starts a full synchronization pass when none runs.
     */
    suspend fun synchronize(): Outcome = withContext(Dispatchers.Main.immediate) {
        guard()
        // A caller joins an in-flight pass instead of starting a second one that would race on the
        // store and discoveries.
        val running = task ?: return@withContext runTask { synchronize(Budget()) }
        val outcome = running.await()
        guard()
        outcome
    }

    /**
     * Signs the current roster for the viewer when it is dirty and the viewer
     * is an eligible signer, after the staggered delay handed to [wait].
     */
    suspend fun autoSign(signing: Signing = Signing.live, wait: suspend (Long) -> Unit): AutoSign = withContext(Dispatchers.Main.immediate) {
        val first = sendableOrNoHead(synchronize())
        if (!first.dirty) return@withContext AutoSign.DONE
        val planned = plan(first, signing) ?: return@withContext AutoSign.NOT_ELIGIBLE
        // A null delay means the viewer has no slot in the signer stagger.
        val delayMillis = RosterSignStagger.delayMillis(planned.signers, login.identity.safeId)
            ?: return@withContext AutoSign.NOT_ELIGIBLE
        wait(delayMillis)
        // The wait may outlast cancel() or a login change.
        guard()
        val snapshot = sendableOrNoHead(synchronize())
        if (!snapshot.dirty) return@withContext AutoSign.DONE
        // Eligibility is rechecked after the delay, and the viewer must now be among the listed
        // signers.
        val result = plan(snapshot, signing)?.takeIf { login.identity.safeId in it.signers }
            ?: return@withContext AutoSign.NOT_ELIGIBLE
        // Signing must not overlap another tracked pass.
        if (task != null) fail(Reason.BUSY)
        try {
            runTask { sign(snapshot, result.reset, signing) }
        } catch (failure: GroupRosterRequestFailure) {
            // A "current" refusal is answered by resynchronizing instead of failing.
            if (failure.error.code != "group_roster_current") throw failure
            // A "current" refusal is followed by a fresh pass and is still reported as SIGNED.
            runTask { synchronize(Budget()) }
        }
        AutoSign.SIGNED
    }

    /**
     * A synchronization pass for review: a roster without a head, or with changes its head lacks,
     * comes back as [Outcome.NeedsSignature].
     */
    suspend fun review(): Outcome = resetConsent() ?: when (val outcome = synchronize()) {
        is Outcome.NoHead -> Outcome.NeedsSignature(outcome.snapshot)
        is Outcome.Sendable -> if (outcome.snapshot.dirty) Outcome.NeedsSignature(outcome.snapshot) else outcome
        else -> outcome
    }

    /**
     * A reset waiting for the viewer's consent: the server's head is a new generation's root whose
     * reset link names this device's checkpoint head (which [synchronize] would take on its own).
     */
    private suspend fun resetConsent(): Outcome.NeedsReset? = withContext(Dispatchers.Main.immediate) {
        val snapshot = snapshot()
        val checkpoint = store.checkpoint(groupId) ?: return@withContext null
        val root = snapshot.head?.takeIf { it.sequence == 1L && it.groupNonce != checkpoint.nonce && it.resetFromHash == checkpoint.headHash }
        root?.let { Outcome.NeedsReset(ResetConsent(snapshot, checkpoint, it)) }
    }

    /** Accepts the reset the viewer consented to ([Outcome.NeedsReset]) and synchronizes from its root. */
    suspend fun acceptReset(consent: ResetConsent): Outcome = withContext(Dispatchers.Main.immediate) {
        runTask { GroupRosterAcceptReset(this@GroupRosterCoordinator, consent)() as Outcome }
    }

    /**
     * Prepares the viewer's consent to sign [snapshot] while the server still holds it and the
     * local checkpoint matches its head; [reset] signs a new generation under a fresh nonce.
     */
    suspend fun prepareSignature(snapshot: GroupRosterSnapshot, reset: Boolean, signing: Signing): SignatureConsent =
        withContext(Dispatchers.Main.immediate) {
            if (!snapshot().sameRoster(snapshot)) fail(Reason.CONFLICT)
            val checkpoint = store.checkpoint(groupId)
            val head = snapshot.head
            if ((head != null && (checkpoint == null || !checkpoint.matches(head))) || (head == null && checkpoint != null)) fail(Reason.CONFLICT)
            val self = snapshot.members.firstOrNull { it.safeId == login.identity.safeId } ?: fail(Reason.INVALID)
            if (!matches(signing.identity() ?: fail(Reason.CONFLICT), self)) fail(Reason.CONFLICT)
            val nonce = if (reset) signing.nonce() else snapshot.nonce
            if (!GroupRoster.validHash(nonce) || (reset && (nonce == snapshot.nonce || head == null))) fail(Reason.INVALID)
            SignatureConsent(snapshot, checkpoint, self, nonce, reset)
        }

    // The steps the signature confirmation (GroupRosterCoordinatorConfirmSignature.kt) runs.
    internal suspend fun _snapshot() = snapshot()
    internal suspend fun _guard() = guard()
    internal fun _matches(key: IdentityPublicKey, member: GroupRoster.Member) = matches(key, member)
    internal suspend fun _synchronize(budget: Budget) = synchronize(budget)
    // The steps the reset acceptance (GroupRosterAcceptReset.kt) runs besides those.
    internal suspend fun _page(nonce: String, afterSequence: Long, afterHash: String, budget: Budget) = page(nonce, afterSequence, afterHash, budget)
    internal fun _fail(reason: Reason): Nothing = fail(reason)

    /**
     * Retires this coordinator: cancels the in-flight task and clears the
     * discoveries so no later stage may start. Must run on the main thread.
     */
    fun cancel() {
        // Task, retired and discoveries are only touched on the main thread.
        check(Looper.myLooper() == Looper.getMainLooper())
        retired = true
        // Cancelling the scope cancels the tracked task, so its awaiting callers see cancellation.
        scope.cancel()
        discoveries = emptyList()
    }

    /** The viewer's current keypair identity, supplied per signing attempt. */
    data class Signing(
        val identity: () -> IdentityPublicKey?,
        val sign: (ByteArray) -> ByteArray,
        val nonce: () -> String,
    ) {
        companion object {
            /** Signs with the viewer's identity key once it is ready, using fresh random nonces. */
            val live: Signing
                get() = Signing(identity = { liveIdentity() }, sign = IdentityKeyMgr::sign, nonce = { randomHexNonce() })

            /** The identity public key, or null while the identity key is not ready. */
            private fun liveIdentity(): IdentityPublicKey? {
                val key = IdentityKeyMgr.publicKey.value
                // The key is only returned while the key state is READY.
                return key.takeIf { IdentityKeyMgr.state.value == IdentityKeyState.READY }
            }

            /** Generates a fresh 32-byte create nonce as a lowercase hex string. */
            private fun randomHexNonce(): String = SodiumCrypto.random(32).joinToString("") { "%02x".format(it.toInt() and 0xff) }
        }
    }

    companion object {
        /** Builds a coordinator wired to the shared store, the network and the notice hub. */
        fun live(groupId: Long, login: GroupRosterLogin): GroupRosterCoordinator {
            // The store is scoped to this login's environment and account, which guard() checks
            // through belongs().
            return GroupRosterCoordinator(groupId, login, GroupRosterStore(SecureStore.shared(), login.environment.env, login.identity.safeId) { login.current() }, Transport(
                snapshot = { API.groupRosterSnapshot(groupId, login) },
                page = { nonce, afterSequence, afterHash -> API.groupRosterChain(groupId, nonce, afterSequence, afterHash, login) },
                submit = { snapshot, roster, resolution -> API.groupRosterConfirm(snapshot, roster, resolution, login) },
            ), hooks = GroupRosterNoticeHub.hooks(login))
        }

        /** Upper bound (exclusive of larger values) for a valid group id. */
        private const val MAX_SAFE_INTEGER = 9_007_199_254_740_991L

        /** The per-pass roster page budget. */
        const val PAGE_BUDGET = 8
        /** The maximum number of discoveries retained. */
        const val MAX_DISCOVERIES = 256
        /** The maximum JSON bytes a discovery list may occupy. */
        const val MAX_DISCOVERY_BYTES = 131_072
    }
}
