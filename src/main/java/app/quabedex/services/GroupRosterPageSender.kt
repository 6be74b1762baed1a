/*
 * Sends one roster-checked group message page through a single-use, two-phase object that must
 * live on the Android main thread. Construction captures the caller's identity key and checks the
 * login, environment and group id. prepare runs the store's checkpoint preparation alongside a
 * server recipient fetch, cross-checks the two, validates every recipient and hands the recipient
 * list to a payload builder. submit then rechecks that the stored checkpoint and root signer are
 * still usable, runs the caller's post and clears the prepared state whatever the outcome. Every
 * step rechecks that the login is current and the identity key unchanged, and turns a retired
 * scope into cancellation.
 */
package app.quabedex.services

import android.os.Looper
import android.util.Base64
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterCheckpoint
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.GroupRosterStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.PageBindingClock
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterGenerationGate
import app.quabedex.security.RosterSendPlan
import app.quabedex.security.SodiumBox
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Each instance allows one prepare and one submit; its mutable fields are only touched on the main
 * thread, which init and validateScope enforce.
 */
class GroupRosterPageSender(
    val groupId: Long,
    val login: GroupRosterLogin,
    private val store: GroupRosterStore,
    private val transport: GroupRosterCoordinator.Transport,
    private val crypto: Crypto,
    private val isCurrent: () -> Boolean = login::current,
    private val recipients: Recipients = Recipients(),
    private val hooks: GroupRosterCoordinator.Hooks = GroupRosterCoordinator.Hooks(),
) {
    /**
     * Only identity is read in this class: once at init to capture the key, and again in every
     * scope check to compare against it.
     */
    data class Crypto(
        val identity: () -> IdentityPublicKey?,
        val seal: (ByteArray, IdentityPublicKey) -> SodiumBox,
        val sign: (ByteArray) -> ByteArray,
        val messageId: () -> String = { UUID.randomUUID().toString() },
        val now: () -> Long = { PageBindingClock.sendNow() },
    ) {
        companion object {
            /**
             * Every function except messageId and now comes from IdentityKeyMgr; those two keep
             * their defaults, a random UUID string and PageBindingClock.sendNow().
             */
            val live: Crypto
                get() = Crypto(
                    // The identity key is only exposed once the key manager is ready.
                    identity = {
                        val value = IdentityKeyMgr.publicKey.value
                        if (IdentityKeyMgr.state.value != IdentityKeyState.READY) null
                        else value
                    },
                    seal = { bytes, key -> IdentityKeyMgr.box(bytes, key) },
                    sign = { input -> IdentityKeyMgr.sign(input) },
                )
        }
    }

    /**
     * With the defaults, server returns null, so prepare fails with UNAVAILABLE unless a real
     * fetch is supplied, as live does.
     */
    data class Recipients(
        val observe: (List<String>) -> List<IdentityPublicKey?> = { emptyList() },
        val server: suspend (String) -> GroupRecipients? = { _ -> null },
        val needsSignature: (Long) -> Unit = {},
    )

    /**
     * prepare returns whatever Batch the caller's payload builds; its fields pass through
     * untouched here.
     */
    data class Batch(
        val kind: String,
        val envelopes: String,
        val omitted: List<RosterEntry> = emptyList(),
        val notIncluded: List<RosterEntry> = emptyList(),
    )

    /**
     * The message is the reason's lowercase name after a fixed prefix, e.g. NO_TARGETS gives
     * "group_roster_send_no_targets"; names is filled only when recipients fail validation in
     * prepare.
     */
    class Failure(val reason: Reason, val names: List<String> = emptyList()) : Exception(
        "group_roster_send_${reason.name.lowercase()}",
    )

    enum class Reason {
        SECURITY,
        INCOMPLETE,
        UNAVAILABLE,
        CONFLICT,
        INVALID,
        USED,
        FORBIDDEN,
        NO_TARGETS,
        UPDATING,
        SENDER_PENDING,
        NO_RECIPIENTS,
    }

    /**
     * Every later scope check requires crypto.identity() to still match this key on safeId,
     * keyVersion, signPK and encPK.
     */
    private val key: IdentityPublicKey
    /**
     * Atomic because submit claims it before switching to the main thread, so two concurrent
     * callers still get exactly one winner.
     */
    private val submitted = AtomicBoolean(false)
    /**
     * A plain flag because prepare only touches it on the main thread; it is never reset, so a
     * failed prepare cannot be retried on the same instance.
     */
    private var started = false
    /**
     * Set by a successful prepare and cleared on any prepare failure and at the end of submit;
     * validatePrepared compares it against the store's current checkpoint.
     */
    private var checkpoint: GroupRosterCheckpoint? = null
    /**
     * Seeded from checkpoint.authorize, whose callback may overwrite it later.
     */
    private var rootSigner: GroupRoster.Member? = null
    private var ready = false

    init {
        val ownKey = crypto.identity()
        // In live, identity is null until the key manager is READY, so an early construction fails
        // here.
        if (ownKey == null || !ownKey.isValidFor(login.identity.safeId)) {
            throw Failure(Reason.UNAVAILABLE)
        }
        key = ownKey
        // This throws IllegalArgumentException, not Failure, when constructed off the main thread.
        require(Looper.myLooper() == Looper.getMainLooper())
        // Group ids must be positive and stay within the 2^53 safe integer range.
        if (
            groupId !in 1L..<(1L shl 53) ||
            login.identity.token.isEmpty() ||
            login.identity.env != login.environment.env ||
            !store.belongs(login.environment.env, key.safeId)
        ) {
            // 1L shl 53 is 9007199254740992, so 0, negatives and that value are rejected and
            // 9007199254740991 is the largest accepted id.
            throw Failure(Reason.UNAVAILABLE)
        }
        // Throws CancellationException from the constructor if isCurrent() is already false.
        validateScope()
    }

    private fun _checkRootSigner() {
        // Signer-key problems become SECURITY; storage problems surface as E2EEEnvelopeException
        // rather than Failure.
        when (RosterGenerationGate.beforeSend(rootSigner, hooks.signerVerdict)) {
            RosterGenerationGate.SendStep.USABLE -> return
            RosterGenerationGate.SendStep.SIGNER_KEY -> throw Failure(Reason.SECURITY)
            RosterGenerationGate.SendStep.STORAGE ->
                throw E2EEEnvelopeException("e2ee_storage_unavailable")
        }
    }

    /**
     * The when is exhaustive, so a new Refusal value will not compile until it is mapped.
     */
    private fun _reason(refusal: RosterSendPlan.Refusal): Reason = when (refusal) {
        RosterSendPlan.Refusal.UPDATING -> Reason.UPDATING
        RosterSendPlan.Refusal.SENDER_PENDING -> Reason.SENDER_PENDING
        RosterSendPlan.Refusal.SECURITY -> Reason.SECURITY
        RosterSendPlan.Refusal.FORBIDDEN -> Reason.FORBIDDEN
        RosterSendPlan.Refusal.NO_TARGETS -> Reason.NO_TARGETS
        RosterSendPlan.Refusal.NO_RECIPIENTS -> Reason.NO_RECIPIENTS
    }

    /**
     * Reads identity afresh, so a key change or logout after construction retires the scope.
     */
    private fun _scopeMatches(): Boolean = isCurrent() && _sameKey(crypto.identity(), key)

    suspend fun prepare(
        base: String,
        mode: Long,
        kind: (GroupRoster, GroupRoster.Member) -> GroupRosterScope.Root,
        payload: (List<GroupRosterRecipient>) -> Batch,
    ) = withContext(Dispatchers.Main.immediate) {
        // Cancellation and scope are checked before started is claimed, so a call rejected here
        // leaves the instance unused.
        currentCoroutineContext().ensureActive()
        validateScope()
        if (started) throw Failure(Reason.USED)
        started = true
        // coroutineScope ties both async tasks to this call, so neither outlives prepare.
        coroutineScope {
            try {
                // The child inherits Main.immediate, so the field writes after store.prepare
                // happen on the main thread.
                val primary = async {
                    val result = store.prepare(
                        scopes = GroupRosterScope.sendBatch(
                            groupId = groupId,
                            ownKey = key,
                            epoch = mode,
                            rootScope = kind,
                        ),
                        hooks = hooks,
                    )
                    currentCoroutineContext().ensureActive()
                    validateScope()
                    // Ready yields the checkpoint, Conflict maps to CONFLICT and any other result
                    // to UNAVAILABLE.
                    val checkpoint = (result as? GroupRosterStore.PrepareResult.Ready)?.value
                        ?: throw Failure(
                            if (result is GroupRosterStore.PrepareResult.Conflict) {
                                Reason.CONFLICT
                            } else {
                                Reason.UNAVAILABLE
                            },
                        )
                    // check throws IllegalStateException if the checkpoint lacks a local scope id
                    // or belongs to another epoch than mode.
                    check(checkpoint.localScopeId != null && checkpoint.groupEpoch == mode)
                    this@GroupRosterPageSender.checkpoint = checkpoint
                    rootSigner = checkpoint.authorize {
                        this@GroupRosterPageSender.rootSigner = it
                    }
                    ready = true
                }
                // Runs concurrently with the store preparation; a null result, which live returns
                // for a missing group, becomes UNAVAILABLE.
                val recipientTask = async {
                    recipients.server(base)
                        ?: throw Failure(Reason.UNAVAILABLE)
                }
                val recipientResult = try {
                    recipientTask.await()
                } catch (caught: Throwable) {
                    // Cancelling and joining primary before rethrowing ensures its field writes
                    // are over before the outer catch clears them; runCatching swallows primary's
                    // own cancellation.
                    primary.cancel()
                    runCatching { primary.join() }
                    throw caught
                }
                currentCoroutineContext().ensureActive()
                // Rethrows any failure from the store preparation.
                primary.await()
                if (
                    recipientResult.groupId != groupId ||
                    recipientResult.groupEpoch != mode ||
                    recipientResult.totalCount <= 0 ||
                    recipientResult.roster.isEmpty() ||
                    !checkpoint?.validateServerRecipients(
                        groupId = groupId,
                        currentEpoch = mode,
                        totalCount = recipientResult.totalCount,
                        serverRosterAt = recipientResult.asOf,
                    ).orEmpty().contains(key.safeId)
                ) {
                    // Reached on a group or epoch mismatch, a non-positive totalCount, an empty
                    // roster, or a checkpoint that does not list own safeId among the accepted
                    // recipients; a null checkpoint yields an empty set and lands here too.
                    throw Failure(Reason.INCOMPLETE)
                }
                if (GroupRosterGiftPolicy.expectedMembership(recipientResult.roster) != key.safeId) {
                    throw Failure(Reason.UNAVAILABLE)
                }
                // Keeps first-seen order and drops duplicate names.
                val names = linkedSetOf<String>()
                recipientResult.roster.forEach { item ->
                    val current = GroupRoster.Member(
                        safeId = item.safeId,
                        signPK = item.key.signPK,
                        encPK = item.key.encPK,
                        keyVersion = item.key.keyVersion,
                    )
                    val value = RosterRecipient(
                        member = current,
                        signature = item.key.signature,
                        key = item.key,
                        signedIdentity = Base64.decode(item.key.signatureB64, Base64.DEFAULT),
                        displayName = item.key.displayName,
                        displayNote = item.key.displayNote,
                    )
                    if (!GroupRosters.validateRecipient(groupId, mode, value)) {
                        // A recipient with empty displayName and displayNote and safeId
                        // "abcdefghijklmnop" is reported as "abcdefghijkl".
                        names += value.displayName.ifEmpty {
                            value.displayNote.ifEmpty { item.safeId.take(12) }
                        }
                    }
                }
                // Own safeId must also appear in the roster itself, even when every recipient
                // validated.
                if (names.isNotEmpty() || key.safeId !in recipientResult.roster.map { it.safeId }.toSet()) {
                    throw Failure(Reason.INCOMPLETE, names.toList())
                }
                // The builder's Batch becomes prepare's return value.
                payload(GroupRosterRecipient.from(base, recipientResult))
            } catch (caught: Throwable) {
                // started stays true, so the instance is spent even though the prepared state is
                // dropped.
                ready = false
                checkpoint = null
                rootSigner = null
                throw caught
            }
        }
    }

    @Throws(Failure::class)
    suspend fun <T> submit(post: suspend () -> T): T {
        // Claimed before any other check, so even a submit that fails uses up the instance.
        if (!submitted.compareAndSet(false, true)) {
            throw Failure(Reason.USED)
        }
        return withContext(Dispatchers.Main.immediate) {
            try {
                currentCoroutineContext().ensureActive()
                validatePrepared()
                // ready is false when prepare never finished, failed, or was cancelled.
                if (!ready) throw Failure(Reason.CONFLICT)
                val result = post()
                // A scope retired while post ran throws CancellationException, discarding post's
                // result.
                currentCoroutineContext().ensureActive()
                validateScope()
                result
            } catch (caught: Exception) {
                // A retired scope takes precedence over the original failure.
                currentCoroutineContext().ensureActive()
                validateScope()
                throw caught
            } finally {
                // Clearing in finally stops prepared state from outliving the single submit.
                ready = false
                checkpoint = null
                rootSigner = null
            }
        }
    }

    fun validatePrepared() {
        validateScope()
        val current = checkpoint ?: throw Failure(Reason.CONFLICT)
        // Equality with the store's current checkpoint fails with CONFLICT if the roster advanced
        // since prepare.
        if (store.checkpoint(groupId) != current) {
            throw Failure(Reason.CONFLICT)
        }
        _checkRootSigner()
    }

    fun validateScope() {
        check(Looper.myLooper() == Looper.getMainLooper())
        if (!_scopeMatches()) {
            // Coroutine callers treat this exception as cancellation rather than an ordinary
            // failure.
            throw CancellationException("Group roster send scope retired")
        }
    }

    companion object {
        /**
         * HTML escaping is off, so characters such as < and = are serialized literally.
         */
        private val JSON: Gson = GsonBuilder().disableHtmlEscaping().create()

        /**
         * The fourth argument joins a fixed prefix with both public keys, e.g. "yino-key-v1:S:E"
         * for signPK S and encPK E.
         */
        private fun _key(member: GroupRoster.Member): IdentityPublicKey = IdentityPublicKey(
            member.safeId,
            member.signPK,
            member.encPK,
            "yino-key-v1:${member.signPK}:${member.encPK}",
            member.keyVersion,
            0L,
        )

        private suspend fun _serverRecipients(
            groupId: Long,
            base: String,
            login: GroupRosterLogin,
        ): GroupRecipients? = try {
            API.groupRecipients(groupId, base, login)
        } catch (failure: GroupRosterRequestFailure) {
            // A missing group yields no recipients instead of an error.
            if (failure.error.code !in setOf("not_found", "http_404")) {
                throw failure
            }
            null
        }

        /**
         * The store is keyed by the login's environment and safeId and shares login::current, the
         * same check isCurrent defaults to.
         */
        fun live(
            groupId: Long,
            login: GroupRosterLogin,
        ): GroupRosterPageSender {
            return GroupRosterPageSender(
                groupId = groupId,
                login = login,
                store = GroupRosterStore(
                    SecureStore.shared(),
                    login.environment.env,
                    login.identity.safeId,
                    login::current,
                ),
                transport = GroupRosterCoordinator.Transport(
                    { API.groupRosterSnapshot(groupId, login) },
                    { after, limit, cursor ->
                        API.groupRosterChain(groupId, after, limit, cursor, login)
                    },
                ),
                crypto = Crypto.live,
                recipients = Recipients(
                    observe = { ids -> GroupRosterNoticeHub.observeForSend(login, ids) },
                    server = { base ->
                        _serverRecipients(groupId, base, login)
                    },
                    needsSignature = { next ->
                        GroupRosterAutoSigner.trigger(next)
                    },
                ),
                hooks = GroupRosterNoticeHub.hooks(login),
            )
        }

        /**
         * A null left key never matches; all four identity fields must be equal.
         */
        private fun _sameKey(
            left: IdentityPublicKey?,
            right: IdentityPublicKey,
        ): Boolean = left != null &&
            left.safeId == right.safeId &&
            left.keyVersion == right.keyVersion &&
            left.signPK == right.signPK &&
            left.encPK == right.encPK
    }
}
