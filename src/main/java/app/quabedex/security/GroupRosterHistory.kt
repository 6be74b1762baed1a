/*
 * Verifies a group roster history by walking signed chain pages from the stored checkpoint back
 * through predecessor generations until it reaches the target's generation, then returns the
 * target node and, if an approval is required, the approved owner. Each call to resolve() loads up
 * to PAGE_BUDGET pages and keeps its cursor fields, so a later call continues where the previous
 * one stopped. Every step first runs guard(), which retires the instance if the coroutine is
 * cancelled, the caller is no longer current, or the stored checkpoint has changed. Any Failure
 * calls cancel(), which clears all state, so every later call fails with RETIRED.
 */
package app.quabedex.security

import android.os.Looper
import app.quabedex.services.GroupRosterChainPage
import app.quabedex.services.GroupRosterLogin
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Suspending verifier for the current generation plus any predecessor generations
 * needed to reach the supplied local checkpoint, loading at most [PAGE_BUDGET] pages per call.
 */
class GroupRosterHistory(
    login: GroupRosterLogin,
    private val target: GroupRosterContext,
    checkpoint: GroupRosterCheckpoint?,
    private val readCheckpoint: () -> GroupRosterCheckpoint?,
    private val isCurrent: () -> Boolean,
    private val requiredApproval: RequiredApproval? = null,
    private val load: suspend (String, Long, String) -> GroupRosterChainPage
) {
    /**
     * When present, init checks these fields against the target and against each other, and
     * resolve() requires an approved owner at authorization.approvedSequence in the target
     * generation.
     */
    data class RequiredApproval(
        val authorization: IntegrationRosterAuthorization,
        val delegation: IntegrationDelegation
    )

    /**
     * The message is built from the reason, so Reason.BUSY gives "group_roster_history_busy".
     */
    class Failure(val reason: Reason) : Exception("group_roster_history_${reason.name.lowercase()}")
    enum class Reason { INVALID, CONFLICT, RETIRED, CAPACITY, BUSY, UNTRUSTED }

    sealed interface Outcome {
        data class Ready(val node: GroupRoster, val approvedOwner: GroupRoster.Member? = null) : Outcome
        data object Incomplete : Outcome
    }

    data class Bound(val nonce: String, val sequence: Long, val hash: String)
    /**
     * A missing checkpoint makes the constructor throw UNTRUSTED.
     */
    private val checkpoint = checkpoint ?: throw Failure(Reason.UNTRUSTED)
    /**
     * The generation end being verified: its nonce, last sequence and expected head hash. It
     * starts at the checkpoint head and is replaced by each predecessor bound.
     */
    private var bound = Bound(this.checkpoint.nonce, this.checkpoint.sequence, this.checkpoint.headHash)
    /**
     * previous is the last verified node and the load cursor, candidate is the target node once
     * seen, predecessor comes from the root page, and ready caches the final result.
     */
    private var previous: GroupRoster? = null
    private var candidate: GroupRoster? = null
    private var predecessor: Bound? = null
    private var matchedOwner: GroupRoster.Member? = null
    private var ready: GroupRoster? = null
    /**
     * Holds the generation bounds walked so far. It is used to reject a repeated nonce and to cap
     * the walk's length and size.
     */
    private var visited = listOf(bound)
    private var busy = false
    private var retired = false

    init {
        if (!this.checkpoint.isValid() || !target.isValid() ||
            target.groupId != this.checkpoint.groupId || target.environment != login.environmentName ||
            login.identity.safeId.isEmpty() || login.identity.token.isEmpty() ||
            login.identity.env != login.environment.env ||
            requiredApproval?.let {
                !it.authorization.isValid() || !it.delegation.isValid() ||
                    it.authorization.environment != target.environment ||
                    it.authorization.groupId != target.groupId ||
                    it.authorization.groupNonce != target.groupNonce ||
                    it.authorization.approvedSequence > target.sequence ||
                    it.authorization.ownerId != target.referenceAuthorId ||
                    target.purpose !in setOf("page", "notification") ||
                    it.authorization.ownerId != it.delegation.ownerId ||
                    it.authorization.apiKeyId != it.delegation.apiKeyId ||
                    it.authorization.delegateVersion != it.delegation.delegateVersion ||
                    it.authorization.ownerKeyVersion != it.delegation.ownerKeyVersion ||
                    it.authorization.delegationHash !=
                    IntegrationRosterAuthorization.delegationHash(it.delegation)
            } == true
        ) fail(Reason.INVALID)
    }

    /**
     * cancel() must run on the main thread. Since guard() checks retired, a cancelled instance can
     * never resolve again.
     */
    fun cancel() {
        check(Looper.myLooper() == Looper.getMainLooper())
        retired = true
        previous = null; candidate = null; predecessor = null; ready = null
        matchedOwner = null; visited = emptyList()
    }

    // Runs on the main thread because cancel() may be called from here.
    suspend fun resolve(): Outcome = withContext(Dispatchers.Main.immediate) {
        // guard() runs before the busy check, so a retired instance reports RETIRED rather than
        // BUSY.
        guard()
        if (busy) fail(Reason.BUSY)
        busy = true
        try {
            // Once resolved, later calls return the cached result without loading pages.
            ready?.let { return@withContext Outcome.Ready(it, matchedOwner) }
            repeat(PAGE_BUDGET) {
                guard()
                // In the target's own generation, the target cannot lie past the verified bound.
                if (bound.nonce == target.groupNonce && target.sequence > bound.sequence)
                    fail(Reason.UNTRUSTED)
                // A sequence of 0 and an empty hash request the root page of the bound's
                // generation.
                val generation = previous?.sequence ?: 0L
                val hash = previous?.nodeHash.orEmpty()
                val page = load(bound.nonce, generation, hash)
                // load suspends, so cancellation, currency and the checkpoint are checked again
                // before the page is used.
                guard()
                if (!page.valid(target.groupId, target.environment, bound.nonce, generation, hash) ||
                    page.headSequence < bound.sequence) fail(Reason.INVALID)
                // These working copies are written back to the fields only after the whole page
                // has been verified.
                var latest = previous
                var recovered = candidate
                var recoveredPredecessor = predecessor
                var recoveredOwner = matchedOwner
                if (generation == 0L) {
                    val root = page.nodes.firstOrNull() ?: fail(Reason.INVALID)
                    if (!root.verify(null, target.environment, target.groupId, bound.nonce) ||
                        (bound.nonce == checkpoint.nonce && root.nodeHash != checkpoint.rootHash))
                        fail(Reason.INVALID)
                    if (bound.nonce == target.groupNonce && requiredApproval != null &&
                        !requiredApproval.authorization.verifiesRoot(root)
                    ) fail(Reason.INVALID)
                    // Only the root page carries the link to the previous generation.
                    recoveredPredecessor = page.resetPredecessor?.let {
                        Bound(it.groupNonce, it.sequence, it.nodeHash)
                    }
                }
                for (node in page.nodes) {
                    if (node.sequence > bound.sequence) break
                    if (!node.verify(latest, target.environment, target.groupId, bound.nonce))
                        fail(Reason.INVALID)
                    // The stored node keeps a separate, read-only copy of its member list.
                    latest = node.copy(members = Collections.unmodifiableList(node.members.toList()))
                    if (bound.nonce == target.groupNonce && requiredApproval != null &&
                        node.sequence == requiredApproval.authorization.approvedSequence
                    ) recoveredOwner = requiredApproval.authorization.verifiedApproval(
                        requiredApproval.delegation, latest
                    ) ?: fail(Reason.CONFLICT)
                    if (node.groupNonce == target.groupNonce && node.sequence == target.sequence) {
                        if (node.nodeHash != target.headHash) fail(Reason.CONFLICT)
                        recovered = latest
                    }
                }
                val current = latest ?: fail(Reason.INVALID)
                // Each page must move forward. For example, if previous ended at 5 and this page
                // also ends at 5, it fails instead of reloading the same cursor forever.
                if (current.sequence <= generation) fail(Reason.INVALID)
                previous = current; candidate = recovered
                predecessor = recoveredPredecessor; matchedOwner = recoveredOwner
                // The chain has reached the bound's last sequence, so its hash must match the
                // bound hash.
                if (current.sequence == bound.sequence) {
                    if (current.nodeHash != bound.hash) fail(Reason.CONFLICT)
                    if (bound.nonce == target.groupNonce) {
                        // In the target generation, the target node must have been seen, and any
                        // required approval must have produced an owner.
                        val result = recovered ?: fail(Reason.UNTRUSTED)
                        if (requiredApproval != null && recoveredOwner == null) fail(Reason.UNTRUSTED)
                        guard(); previous = null; candidate = null; predecessor = null
                        ready = result
                        return@withContext Outcome.Ready(result, recoveredOwner)
                    }
                    // Otherwise the walk moves to the predecessor generation. A nonce seen before
                    // means a cycle and fails CONFLICT.
                    val next = recoveredPredecessor ?: fail(Reason.UNTRUSTED)
                    if (visited.any { it.nonce == next.nonce }) fail(Reason.CONFLICT)
                    val nextVisited = visited + next
                    // The walk is capped both by generation count and by the JSON-encoded size of
                    // the visited list.
                    if (nextVisited.size > MAX_GENERATIONS ||
                        JSON.toJson(nextVisited).toByteArray().size > MAX_DISCOVERY_BYTES)
                        fail(Reason.CAPACITY)
                    visited = nextVisited
                    // Clearing the cursors makes the next iteration load the root page of the new
                    // generation.
                    bound = next; previous = null; candidate = null
                    predecessor = null; matchedOwner = null
                }
            }
            // The page budget ran out first. The cursor fields are kept, so the next call resumes
            // from here.
            Outcome.Incomplete
        } catch (error: Exception) {
            // Failures and cancellations retire the instance. Other exceptions, such as a failed
            // load, leave the cursors in place for a retry.
            if (error is Failure || error is CancellationException || !currentCoroutineContext().isActive) cancel()
            throw error
        } finally {
            busy = false
        }
    }

    /**
     * Any exception here, including CancellationException from ensureActive, retires the instance
     * before it propagates.
     */
    private suspend fun guard() {
        try {
            coroutineContext.ensureActive()
            if (retired || !isCurrent()) fail(Reason.RETIRED)
            // The checkpoint is compared by equality, so any change to the stored checkpoint
            // aborts the walk.
            if (readCheckpoint() != checkpoint) fail(Reason.CONFLICT)
        } catch (error: Exception) {
            cancel()
            throw error
        }
    }

    private fun fail(reason: Reason): Nothing = throw Failure(reason)

    companion object {
        const val PAGE_BUDGET = 8
        const val MAX_GENERATIONS = 256
        const val MAX_DISCOVERY_BYTES = 128 * 1024
        private val JSON: Gson = GsonBuilder().disableHtmlEscaping().create()
    }
}
