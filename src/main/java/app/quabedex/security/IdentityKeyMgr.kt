/*
 * Manages the signed-in account's identity key pair, from loading the local secret through
 * publishing it to the server and using it for boxing, opening and signing. A bootstrap loads both
 * vault slots, which are the active secret and a pending reset record. It reads the server status,
 * then promotes or publishes the pending record or resolves the active key into READY, MISMATCH or
 * MISSING_SECRET, and finally settles holder banners, proofs, releases and at most one automatic
 * reset. Each step that follows a suspending call or writes the vault rechecks _isCurrent, so
 * resetSession's generation bump stops in-flight work. Bootstraps are coalesced through
 * bootstrapFlight, and both bootstrap and resetIdentity run under operationMutex. The crypto entry
 * points require READY and zero the decoded secret bytes after use.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult
import app.quabedex.services.IdentityKeyPublishResponse
import app.quabedex.services.IdentityPublishExpectation
import app.quabedex.services.OwnKeySelfWire
import app.quabedex.services.ServerEnv

import com.google.gson.Gson

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Owns the signed-in account's identity key: bootstrap against the server, publication,
// resets, and every use of the local secret.
object IdentityKeyMgr {

    /**
     * One in-progress bootstrap. Waiters await done and then compare safeId and generation to
     * decide whether that run covered their request.
     */
    data class BootstrapFlight(
        val safeId: String,
        val generation: Long,
        val done: CompletableDeferred<Unit>,
    )

    /**
     * Snapshot of the two vault slots; either may be null independently, for example a pending
     * reset with no active secret.
     */
    internal data class Stored(val local: IdentitySecretRecord?, val pending: PendingIdentityEntry?)

    /**
     * Identifies one operation by account, environment and the session generation current at its
     * start; _isCurrent compares all three.
     */
    internal class Op(val safeId: String, val env: ServerEnv, val generation: Long) {
        /**
         * Set by _settle just before starting an automatic reset, so the re-settle that follows
         * cannot start a second one within the same operation.
         */
        var autoTried: Boolean = false
        /**
         * True once this operation published or promoted a key the server confirmed; it is passed
         * to deps.onReady and skips the holder proof in _settle.
         */
        var published: Boolean = false
    }

    /**
     * Parsed server status. holders is null when the server lacks the holder protocol, and
     * holderRevision is null when it is absent or negative.
     */
    internal class ServerStatus(
        val key: IdentityPublicKey?,
        val publishCas: Boolean,
        val holderProto: Boolean,
        val holders: HoldersState?,
        val holderList: List<OwnKeyHolder>,
        val holderRevision: Long?,
        val self: OwnKeySelfWire?,
        val challenge: String?,
    )

    /**
     * Incremented only by resetSession; operations started under an older value stop at their next
     * _isCurrent check.
     */
    private var sessionGeneration: Long = 0
    /**
     * Read and written only under bootstrapFlightMutex.
     */
    private var bootstrapFlight: BootstrapFlight? = null
    private val bootstrapFlightMutex = Mutex()
    /**
     * Serializes _bootstrap and resetIdentity, so their state, vault and flow writes never
     * interleave.
     */
    private val operationMutex = Mutex()

    // Scope for reset/retry launches, created on first use; tests may replace it.
    private var _resetScope: CoroutineScope? = null
    /**
     * Created lazily with a SupervisorJob, so one failed reset or retry launch does not cancel the
     * others; it runs on Dispatchers.Main.immediate.
     */
    internal var resetScope: CoroutineScope
        get() {
            val existing = _resetScope
            if (existing != null) {
                return existing
            }
            val created = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            _resetScope = created
            return created
        }
        set(value) { _resetScope = value }

    /**
     * Starts SIGNED_OUT until a bootstrap for a signed-in account moves it.
     */
    private val _state = MutableStateFlow(IdentityKeyState.SIGNED_OUT)

    // Lifecycle state of the identity key.
    val state: StateFlow<IdentityKeyState> = _state.asStateFlow()

    private val _publicKey = MutableStateFlow<IdentityPublicKey?>(null)

    // Active public key as confirmed by the server.
    val publicKey: StateFlow<IdentityPublicKey?> = _publicKey.asStateFlow()

    // Holder banner and list shown for the own key.
    private val _holder = MutableStateFlow(OwnKeyHolderView())
    internal val holder: StateFlow<OwnKeyHolderView> = _holder.asStateFlow()

    // Latest publication failure for display; cleared when the identity becomes ready or a
    // new reset attempt starts.
    private val _publishFailure = MutableStateFlow<PublishFailure?>(null)
    internal val publishFailure: StateFlow<PublishFailure?> = _publishFailure.asStateFlow()

    // Whether a pending reset record is stored; reported with state changes.
    private var pendingPresent: Boolean = false

    // Last server public-key version read or confirmed; reported with state changes.
    private var serverKeyVersion: Long? = null

    // The last readable server status, consulted when settling the state.
    private var lastStatus: ServerStatus? = null

    /**
     * Session lookup, vault, crypto, network calls, ledgers and logging all go through this
     * holder, so replacing it redirects every side effect.
     */
    internal var deps: IdentityKeyDeps = IdentityKeyDeps()

    /**
     * Throws IllegalArgumentException when there is no session or no stored secret; the public
     * callers check READY first.
     */
    private fun _activeSecret(): IdentitySecretRecord {
        val session = requireNotNull(deps.currentAuth())
        return requireNotNull(deps.vault.load(session.env, session.safeId))
    }

    /**
     * Needs the server to report no holders, a known holder revision (later stored in
     * PendingResetMeta.auto) and no earlier automatic reset recorded for this key version.
     */
    private fun _autoAllowed(op: Op, status: ServerStatus, key: IdentityPublicKey): Boolean {
        return status.holders == HoldersState.KNOWN_NONE
            && status.holderRevision != null
            && !deps.autoResetLedger.used(op.env, op.safeId, key.keyVersion)
    }

    /**
     * Order is crypto check, vault read, server read, pending judgement, active resolution,
     * settle; a null from either read means the state has already been set or the operation is
     * stale.
     */
    private suspend fun _bootstrap(op: Op) {
        _setState(IdentityKeyState.LOADING)
        lastStatus = null
        try {
            // Throws CryptoUnavailableException when the runtime is missing; it is caught below so
            // the state becomes UNAVAILABLE rather than staying LOADING.
            deps.crypto.ensureAvailable()
        } catch (e: CryptoUnavailableException) {
            // Startup must not proceed as a signed-out/empty identity when the crypto runtime is absent.
            deps.logError("Identity crypto runtime unavailable type=CryptoUnavailableException")
            if (_isCurrent(op)) {
                _setState(IdentityKeyState.UNAVAILABLE)
            }
            return
        }
        // Read both local slots, then compare them with the server status before any decision.
        val stored = _loadStored(op) ?: return
        // Fetched with no stage, so a failed read sets UNAVAILABLE without recording a publish
        // failure.
        val status = _fetchStatus(op, null) ?: return
        val pending = stored.pending
        // Falls through to the active key when there is no pending record, or when _judgePending
        // dropped it or kept it awaiting an explicit reset.
        if (pending == null || !_judgePending(op, stored, status, automatic = false)) {
            _resolveActive(op, stored.local, status.key)
        }
        // Runs even after an early state such as FAILED, because _settle clears the holder view
        // for non-key states.
        _settle(op)
    }

    /**
     * Returns null for a null record or any derivation failure, but rethrows CancellationException
     * so cancellation still propagates.
     */
    private fun _derive(op: Op, record: IdentitySecretRecord?): IdentityPublicKey? {
        if (record == null) {
            return null
        }
        return try {
            deps.crypto.derivePublic(op.safeId, record)
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            null
        }
    }

    // Removes the pending record only while the operation is still current; a failed removal is
    // retried on a later bootstrap.
    private fun _dropPending(op: Op) {
        if (!_isCurrent(op)) {
            return
        }
        deps.log("[IdentityKey] pending dropped")
        // An exception from the vault counts as false, which leaves pendingPresent true.
        val ok = runCatching { deps.vault.dropPending(op.env, op.safeId) }.getOrDefault(false)
        if (ok) {
            pendingPresent = false
        } else {
            deps.logError("[IdentityKey] pending removal failed; will retry on next bootstrap")
        }
    }

    /**
     * Stores a display failure built from the server code and stage, and logs only the stage name
     * and code.
     */
    private fun _fail(stage: PublishStage, serverCode: String) {
        _publishFailure.value = OwnKeyPublishFailures.of(serverCode, stage, deps.errorClass)
        deps.log("[IdentityKey] publish failure stage=${stage.name} code=$serverCode")
    }

    /**
     * Returns null and leaves the state unchanged when the operation went stale during the
     * request. It returns null with FAILED on a protocol fault, and null with UNAVAILABLE on an
     * error, recording a failure only when a stage is given.
     */
    private suspend fun _fetchStatus(op: Op, stage: PublishStage?): ServerStatus? {
        val result = deps.status()
        if (!_isCurrent(op)) {
            return null
        }
        when (result) {
            is ApiResult.Success -> {
                val data = result.data
                val key = data.key
                // The owner is already established by the current authenticated session; a key
                // that is not valid for this account is a protocol fault, not a fallback.
                if (data.found != (key != null) || key != null && !key.isValidFor(op.safeId)) {
                    _setState(IdentityKeyState.FAILED)
                    return null
                }
                // Overwritten even with null, so the state log reflects the latest read.
                serverKeyVersion = key?.keyVersion
                // Holder state is parsed only when the server supports holders.
                val status = ServerStatus(
                    key = key,
                    publishCas = data.supportsPublishCas,
                    holderProto = data.supportsHolders,
                    holders = if (data.supportsHolders) {
                        HoldersState.of(data.holders_state)
                    } else {
                        null
                    },
                    holderList = (data.holders.orEmpty()).map { OwnKeyHolder(it.platform, it.registered_at) },
                    holderRevision = data.holder_revision?.takeIf { it >= 0L },
                    self = data.self,
                    challenge = data.challenge,
                )
                lastStatus = status
                return status
            }
            is ApiResult.Error -> {
                if (stage != null) {
                    _fail(stage, result.code)
                }
                _setState(IdentityKeyState.UNAVAILABLE)
                return null
            }
        }
    }

    /**
     * Reached from _resolveActive only when there is neither a local secret nor a server key.
     */
    private suspend fun _generateFirstPublish(op: Op) {
        try {
            // Generation may be slow, so currency is checked both before and after it.
            if (!_isCurrent(op)) {
                return
            }
            val record = deps.crypto.generate()
            if (!_isCurrent(op)) {
                return
            }
            // The secret is saved before it is published, so a published key always has a local
            // copy.
            if (!deps.vault.save(op.env, op.safeId, record)) {
                // Never publish the server copy first and hope local storage succeeds later.
                deps.logError("Failed to save local identity key")
                _fail(PublishStage.STORE, "secure_store_unavailable")
                _setState(IdentityKeyState.FAILED)
                return
            }
            // derivePublic may throw here; that lands in the catch below and sets FAILED.
            _publishActive(op, record, deps.crypto.derivePublic(op.safeId, record))
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            // Only a fixed message is logged, never the exception.
            deps.logError("Failed to generate local identity key")
            if (_isCurrent(op)) {
                _setState(IdentityKeyState.FAILED)
            }
        }
    }

    // True when the server key is still the one the pending record was created against.
    private fun _isBoundPrior(key: IdentityPublicKey, record: PendingIdentityRecord): Boolean {
        // Both version and bundle must match, so a republish of the same version with a different
        // bundle does not count as the prior key.
        return key.keyVersion == record.expectedKeyVersion && key.bundle == record.expectedBundle
    }

    // An operation stays current only while the same account and environment are signed in
    // within the session generation it was started in.
    private fun _isCurrent(op: Op): Boolean {
        // Returns false when signed out as well as after an account, environment or generation
        // change.
        val session = deps.currentAuth() ?: return false
        return sessionGeneration == op.generation && session.safeId == op.safeId && session.env == op.env
    }

    // Judges a stored pending reset against the server status. Returns true when no further
    // active-key resolution should follow.
    private suspend fun _judgePending(op: Op, stored: Stored, status: ServerStatus, automatic: Boolean): Boolean {
        val pending = requireNotNull(stored.pending)
        val record = pending.record
        val key = try {
            deps.crypto.derivePublic(op.safeId, record.secret)
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            // Unreadable pending material is kept for a later retry.
            deps.logError("[IdentityKey] pending identity unreadable; kept for retry")
            _fail(PublishStage.STORE, "secure_store_unavailable")
            _setState(IdentityKeyState.UNAVAILABLE)
            // Returns true so the caller does not fall back to resolving or regenerating the
            // active key while the pending secret is unreadable.
            return true
        }
        val activeKey = status.key
        return when {
            // Also matches when activeKey is the pending key published by an earlier attempt whose
            // local promotion never ran.
            activeKey != null && activeKey.bundle == key.bundle -> {
                _promote(op, pending, activeKey, stored.local)
                true
            }
            activeKey != null && _isBoundPrior(activeKey, record) -> {
                when {
                    // An automatic pending record is only acted on when the server supports
                    // holders; returning false lets the active key be resolved instead.
                    pending.meta.origin == ResetOrigin.AUTO && !status.holderProto -> {
                        deps.log("[IdentityKey] automatic pending dropped: server lacks holder protocol")
                        _dropPending(op)
                        false
                    }
                    // automatic is true when _rotate has just written or reused the pending
                    // record. Otherwise the server must support publish_cas so the publish can
                    // carry the expected prior key.
                    automatic || status.publishCas -> {
                        _publishPending(op, stored, pending, key)
                        true
                    }
                    else -> {
                        deps.log("[IdentityKey] pending kept: server lacks publish_cas; awaiting explicit reset")
                        false
                    }
                }
            }
            else -> {
                // An unrelated server key supersedes the pending record.
                _dropPending(op)
                false
            }
        }
    }

    /**
     * A failure in either slot sets UNAVAILABLE and returns null. This stops any key creation over
     * storage that exists but cannot be read.
     */
    private fun _loadStored(op: Op): Stored? {
        val record = try {
            deps.vault.load(op.env, op.safeId)
        } catch (e: Exception) {
            deps.logError("Secure data unreadable; refusing replacement key creation or publication")
            _fail(PublishStage.STORE, "secure_store_unavailable")
            _setState(IdentityKeyState.UNAVAILABLE)
            return null
        }
        val entry = try {
            deps.vault.loadPendingEntry(op.env, op.safeId)
        } catch (e: Exception) {
            deps.logError("[IdentityKey] pending identity unreadable; kept for retry")
            // An unreadable pending record stops the operation instead of being overwritten.
            _fail(PublishStage.STORE, "secure_store_unavailable")
            _setState(IdentityKeyState.UNAVAILABLE)
            return null
        }
        // Reflects only whether the pending slot held an entry, for the state log.
        pendingPresent = entry != null
        return Stored(record, entry)
    }

    // Moves a pending identity whose public key the server has confirmed into the active slot.
    private fun _promote(op: Op, entry: PendingIdentityEntry, key: IdentityPublicKey, record: IdentitySecretRecord?) {
        if (!_isCurrent(op)) {
            return
        }
        val recovered = entry.record
        // The old active key's entry is kept only if it derives to the bundle the pending record
        // replaced. Example: active derives bundle B, pending expected version 3 with B, so the
        // plan lists (3, active signPK) and (new version, new signPK); an unrelated active key
        // contributes only its bundle.
        val active = _derive(op, record)
        val activePublicKey = active
            ?.takeIf { it.bundle == recovered.expectedBundle }
            ?.let { OwnKeyEntry(recovered.expectedKeyVersion, it.signPK) }
        // The plan holds the own-key entries to keep, the bundles being retired and the new
        // bundle; vault.promote applies it together with the recovered secret.
        val plan = PromotionPlan(
            listOfNotNull(
                activePublicKey,
                OwnKeyEntry(key.keyVersion, key.signPK),
            ),
            setOfNotNull(recovered.expectedBundle, active?.bundle),
            key.bundle,
        )
        // An exception counts as a failed promotion, so the pending record stays for the next
        // bootstrap.
        val promoted = runCatching { deps.vault.promote(op.env, op.safeId, recovered, plan) }.getOrDefault(false)
        if (!promoted) {
            // Pending is kept for the next bootstrap.
            deps.logError("[IdentityKey] pending promotion failed; pending kept for next bootstrap")
            _fail(PublishStage.PROMOTE, "secure_store_unavailable")
            _setState(IdentityKeyState.UNAVAILABLE)
            return
        }
        pendingPresent = false
        serverKeyVersion = key.keyVersion
        // Marks this operation as having changed the server key, which later skips the holder
        // proof in _settle.
        op.published = true
        deps.log("[IdentityKey] pending promoted")
        if (entry.meta.origin == ResetOrigin.AUTO) {
            deps.log("[IdentityKey] automatic reset completed")
            // Stays set until dismissAutoResetNotice clears it.
            _holder.value = _holder.value.copy(autoResetNotice = true)
        }
        _publicKey.value = key
        _setState(IdentityKeyState.READY)
    }

    // Registers this device as a key holder by signing the server's challenge, when the policy
    // asks for a proof. A rejected challenge may be retried once with a refreshed one.
    private suspend fun _proveIfNeeded(op: Op, status: ServerStatus, key: IdentityPublicKey) {
        val decision = AutoResetPolicy.decide(AutoResetInput(
            state = IdentityKeyState.READY,
            holders = status.holders,
            selfRegistered = _selfRegistered(status.self, key),
            hasSelf = status.self != null,
            autoUsed = true,
        ))
        if (decision.action != OwnKeyAction.PROVE) {
            return
        }
        var challenge = status.challenge
        var attempt = 0
        // At most two attempts; the loop stops early when the operation is stale or the challenge
        // fails validChallenge.
        while (attempt < 2 && _isCurrent(op) && KeyHolderProof.validChallenge(challenge)) {
            // A missing or unreadable secret ends the proof silently; the state is not changed.
            val record = try {
                deps.vault.load(op.env, op.safeId)
            } catch (e: Exception) {
                null
            } ?: return
            val issued = requireNotNull(challenge)
            // The signed message binds account, key version, the issued challenge and the fixed
            // platform "android".
            val canonical = KeyHolderProof.canonical(
                safeId = op.safeId,
                counter = key.keyVersion,
                challenge = issued,
                platform = "android",
            )
            val signature = deps.crypto.sign(canonical, record)
            val result = deps.prove(key.keyVersion, issued, signature)
            when (result) {
                is ApiResult.Success -> {
                    deps.log("[IdentityKey] key holder registered")
                    // The id is taken from the response only when it is a JSON string matching
                    // REGISTRATION_ID; otherwise nothing is saved and the proof still counts as
                    // done.
                    val registrationId = result.data.get("registration_id")
                        ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
                        ?.asString
                        ?.takeIf { REGISTRATION_ID.matches(it) }
                    if (registrationId != null) {
                        deps.holderRegistration.save(op.env, op.safeId, registrationId)
                    }
                    return
                }
                is ApiResult.Error -> {
                    deps.log("[IdentityKey] key holder registration failed code=${result.code}")
                    // Only key_holder_challenge_invalid on the first attempt retries. With attempt
                    // 0 a new challenge is fetched; with attempt 1 the call returns.
                    if (result.code != "key_holder_challenge_invalid" || attempt + 1 >= 2) {
                        return
                    }
                    // A failed status read yields null, which the loop condition then passes to
                    // validChallenge.
                    challenge = (deps.status() as? ApiResult.Success)?.data?.challenge
                    attempt += 1
                }
            }
        }
    }

    /**
     * Unconditional publish with no expectation; used for a local key the server does not yet
     * have.
     */
    private suspend fun _publishActive(op: Op, record: IdentitySecretRecord, key: IdentityPublicKey) {
        // null means stale, or that the window was unavailable, in which case UNAVAILABLE has
        // already been set.
        val result = _signedPublish(op, record, key, expectation = null) ?: return
        if (!_isCurrent(op)) {
            return
        }
        when (result) {
            is ApiResult.Success -> {
                val serverKey = result.data.key
                if (!serverKey.isValidFor(op.safeId)) {
                    _setState(IdentityKeyState.FAILED)
                    return
                }
                serverKeyVersion = serverKey.keyVersion
                _publicKey.value = serverKey
                // Ready means the local secret matches the bundle confirmed by the server.
                val ready = serverKey.bundle == key.bundle
                if (ready) {
                    op.published = true
                }
                _setState(if (ready) IdentityKeyState.READY else IdentityKeyState.MISMATCH)
            }
            is ApiResult.Error -> {
                _fail(PublishStage.PUBLISH, result.code)
                _setState(IdentityKeyState.UNAVAILABLE)
            }
        }
    }

    // Publishes a pending identity against the expected previous key; any outcome other than a
    // confirmed publish is judged again from a fresh server read.
    private suspend fun _publishPending(op: Op, stored: Stored, entry: PendingIdentityEntry, key: IdentityPublicKey) {
        val recovered = entry.record
        val expectation = IdentityPublishExpectation(
            keyVersion = recovered.expectedKeyVersion,
            bundle = recovered.expectedBundle,
            holderRevision = entry.meta.expectedHolderRevision,
        )
        val result = _signedPublish(op, recovered.secret, key, expectation) ?: return
        if (!_isCurrent(op)) {
            return
        }
        var autoRefused = false
        when (result) {
            is ApiResult.Success -> {
                val confirmed = result.data.key
                // A success whose key differs from the pending key is not trusted; control falls
                // through to the re-read below.
                if (confirmed.isValidFor(op.safeId) && confirmed.bundle == key.bundle) {
                    serverKeyVersion = confirmed.keyVersion
                    _promote(op, entry, confirmed, stored.local)
                    return
                }
            }
            is ApiResult.Error -> {
                if (result.code == "identity_changed") {
                    deps.log("[IdentityKey] publish rejected: identity_changed")
                }
                // A refused automatic reset is not shown as a failure; the re-read decides what
                // follows.
                if (result.code == "identity_auto_reset_refused") {
                    autoRefused = true
                    deps.log("[IdentityKey] publish rejected: identity_auto_reset_refused")
                } else {
                    _fail(PublishStage.PUBLISH, result.code)
                }
            }
        }
        // The fresh read is the single source for the outcome of every non-confirmed path.
        val status = _fetchStatus(op, PublishStage.REREAD) ?: return
        val serverKey = status.key
        // The pending key is already live on the server, so it is promoted even though the publish
        // reported an error.
        if (serverKey != null && serverKey.bundle == key.bundle) {
            _promote(op, entry, serverKey, stored.local)
            return
        }
        // A refused automatic reset discards the pending record and falls back to the active key
        // against the current server key.
        if (autoRefused) {
            _publishFailure.value = null
            _dropPending(op)
            _resolveActive(op, stored.local, serverKey)
            return
        }
        // The server key is gone or no longer the expected prior key, so the pending record is
        // stale.
        if (serverKey == null || !_isBoundPrior(serverKey, recovered)) {
            _dropPending(op)
            _resolveActive(op, stored.local, serverKey)
            return
        }
        // The server still holds the prior key, so the pending record is kept and the state waits
        // for a later retry.
        _setState(IdentityKeyState.UNAVAILABLE)
    }

    // Releases this device's key-holder registration; the saved id is cleared only on success.
    private suspend fun _release(op: Op, self: OwnKeySelfWire?) {
        val registrationId = self?.registration_id
            ?.takeIf { REGISTRATION_ID.matches(it) }
            ?: deps.holderRegistration.load(op.env, op.safeId)?.takeIf { REGISTRATION_ID.matches(it) }
            ?: return
        if (!_isCurrent(op)) {
            return
        }
        // On error the saved id is kept, so a later settle can try the release again.
        when (val result = deps.release(registrationId)) {
            is ApiResult.Success<*> -> {
                deps.log("[IdentityKey] key holder released")
                deps.holderRegistration.clear(op.env, op.safeId)
            }
            is ApiResult.Error -> {
                deps.log("[IdentityKey] key holder release failed code=${result.code}")
            }
        }
    }

    /**
     * Local and server keys give READY or MISMATCH by comparing bundles. A local key alone is
     * published, a server key alone gives MISSING_SECRET, and neither starts first-time
     * generation.
     */
    private suspend fun _resolveActive(op: Op, record: IdentitySecretRecord?, key: IdentityPublicKey?) {
        if (!_isCurrent(op)) {
            return
        }
        if (record != null) {
            val recordPublicKey = try {
                deps.crypto.derivePublic(op.safeId, record)
            } catch (e: Exception) {
                if (e is CancellationException) {
                    throw e
                }
                // A local record that cannot be derived is treated as if the secret were missing.
                _setState(IdentityKeyState.MISSING_SECRET)
                return
            }
            // Local storage decides readiness against the server-confirmed public key.
            if (key != null) {
                _publicKey.value = key
                _setState(if (key.bundle == recordPublicKey.bundle) IdentityKeyState.READY else IdentityKeyState.MISMATCH)
            } else {
                _publishActive(op, record, recordPublicKey)
            }
            return
        }
        if (key != null) {
            // A private key must never be regenerated over a known-but-unavailable server key.
            _publicKey.value = key
            _setState(IdentityKeyState.MISSING_SECRET)
            return
        }
        _generateFirstPublish(op)
    }

    // Reset of the identity, manual or automatic: re-read the server, reuse a matching local key,
    // otherwise store a pending replacement before publishing it.
    private suspend fun _rotate(op: Op, automatic: Boolean) {
        if (!_isCurrent(op)) {
            return
        }
        // Clears the previous failure so only this attempt's outcome is shown.
        _setState(IdentityKeyState.LOADING)
        _publishFailure.value = null
        // The server is read before the vault, so the pending record is bound to the key visible
        // now.
        val status = _fetchStatus(op, PublishStage.REREAD) ?: return
        var stored = _loadStored(op) ?: return
        val key = status.key
        // With no server key there is nothing to replace; ordinary resolution publishes the local
        // key or generates one.
        if (key == null) {
            _resolveActive(op, stored.local, null)
            return
        }
        val localPublic = _derive(op, stored.local)
        // A local key that already matches makes the reset a no-op resolving to READY.
        if (stored.pending == null && localPublic?.bundle == key.bundle) {
            _resolveActive(op, stored.local, key)
            return
        }
        // An automatic reset proceeds only with no pending record, no derivable local key and
        // _autoAllowed still true. Example: a local key appeared meanwhile, so the reset is
        // skipped and the key resolves normally.
        if (automatic && !(stored.pending == null && localPublic == null && _autoAllowed(op, status, key))) {
            deps.log("[IdentityKey] automatic reset skipped: conditions changed")
            // An existing pending record is judged non-automatically here, which needs publish_cas
            // before it is published.
            if (stored.pending != null && _judgePending(op, stored, status, automatic = false)) {
                return
            }
            _resolveActive(op, stored.local, key)
            return
        }
        // A new pending record is written only when none is stored; an existing one is reused.
        if (stored.pending == null) {
            val meta = if (automatic) {
                // Cannot throw on this path, because the automatic branch reaches here only after
                // _autoAllowed confirmed a non-null revision.
                PendingResetMeta.auto(requireNotNull(status.holderRevision))
            } else {
                PendingResetMeta.MANUAL
            }
            val record = try {
                PendingIdentityRecord(
                    secret = deps.crypto.generate(),
                    expectedKeyVersion = key.keyVersion,
                    expectedBundle = key.bundle,
                )
            } catch (e: Exception) {
                if (e is CancellationException) {
                    throw e
                }
                deps.logError("Failed to generate local identity key")
                _setState(IdentityKeyState.FAILED)
                return
            }
            // Generation may take long enough for a sign-out, so currency is checked before the
            // vault write.
            if (!_isCurrent(op)) {
                return
            }
            val saved = runCatching {
                deps.vault.savePending(op.env, op.safeId, record, meta)
            }.getOrDefault(false)
            if (!saved) {
                // Without the stored pending record the reset does not proceed; active is untouched.
                deps.logError("[IdentityKey] pending reset write failed; active identity unchanged")
                _fail(PublishStage.STORE, "secure_store_unavailable")
                _setState(IdentityKeyState.FAILED)
                return
            }
            pendingPresent = true
            if (automatic) {
                // Marked after the pending write succeeds, so _autoAllowed refuses a second
                // automatic reset against this key version.
                deps.autoResetLedger.mark(op.env, op.safeId, key.keyVersion)
            }
            val entry = PendingIdentityEntry(record, meta)
            stored = stored.copy(pending = entry)
        }
        // Passes automatic=true for manual resets too, so an explicit reset publishes even when
        // the server lacks publish_cas.
        if (_judgePending(op, stored, status, automatic = true)) {
            return
        }
        _resolveActive(op, stored.local, key)
    }

    // True when the server lists this device as registered for the given key version.
    private fun _selfRegistered(self: OwnKeySelfWire?, key: IdentityPublicKey?): Boolean {
        // Requires the server's self view to be "registered" for exactly the given key version;
        // any null input gives false.
        return self != null && key != null && self.state == "registered" && self.key_version == key.keyVersion
    }

    // Logs only the state transition plus safe numbers.
    private fun _setState(state: IdentityKeyState) {
        // The value is always assigned, but a log line is written only when the state actually
        // changes.
        val previous = _state.value
        _state.value = state
        if (previous == state) {
            return
        }
        deps.log("[IdentityKey] state ${previous.name}→${state.name} server_kv=${serverKeyVersion ?: "none"} pending=$pendingPresent")
    }

    /**
     * Acts on the state the preceding steps left, using lastStatus from the latest successful read
     * of this operation, or null when there was none.
     */
    private suspend fun _settle(op: Op) {
        if (!_isCurrent(op)) {
            return
        }
        val status = lastStatus
        val state = _state.value
        when (state) {
            IdentityKeyState.READY -> {
                val confirmed = _publicKey.value
                if (confirmed != null) {
                    // Records the confirmed key in the own-key history each time a settle reaches
                    // READY.
                    deps.history.record(op.env, op.safeId, listOf(OwnKeyEntry(confirmed.keyVersion, confirmed.signPK)))
                }
                _holder.value = _holder.value.copy(OwnKeyBanner.NONE, emptyList())
                _publishFailure.value = null
                // The registration id is saved only from a self view registered for the current key.
                if (status != null) {
                    val self = status.self
                        ?.takeIf { _selfRegistered(it, confirmed) && REGISTRATION_ID.matches(it.registration_id) }
                    if (self != null) {
                        deps.holderRegistration.save(op.env, op.safeId, self.registration_id)
                    }
                }
                // Skipped when this operation published or promoted the key, or when there is no
                // status or confirmed key.
                if (!op.published && status != null && confirmed != null) {
                    _proveIfNeeded(op, status, confirmed)
                }
                if (_isCurrent(op)) {
                    // Not called when the proof step took so long that the session changed.
                    deps.onReady(op.published)
                }
            }
            IdentityKeyState.MISMATCH, IdentityKeyState.MISSING_SECRET -> {
                val key = status?.key
                val registered = _selfRegistered(status?.self, key)
                val present = status?.self != null
                // Counts as used when there is no server key, so the policy sees no unused
                // automatic reset.
                val ledgerUsed = key?.let {
                    deps.autoResetLedger.used(op.env, op.safeId, it.keyVersion)
                } ?: true
                val decision = AutoResetPolicy.decide(AutoResetInput(
                    state = state,
                    holders = status?.holders,
                    selfRegistered = registered,
                    hasSelf = present,
                    autoUsed = ledgerUsed,
                ))
                // The holder list is shown only with the HOLDERS_SOME banner; every other banner
                // shows an empty list.
                _holder.value = _holder.value.copy(
                    decision.banner,
                    if (decision.banner == OwnKeyBanner.HOLDERS_SOME) {
                        status?.holderList.orEmpty()
                    } else {
                        emptyList()
                    },
                )
                if (decision.release) {
                    _release(op, status?.self)
                }
                // Example: the policy says AUTO_RESET and autoTried is false, so one rotation
                // runs; the recursive settle then sees autoTried and stops.
                if (decision.action != OwnKeyAction.AUTO_RESET || op.autoTried || !_isCurrent(op)) {
                    return
                }
                // At most one automatic reset per operation.
                op.autoTried = true
                deps.log("[IdentityKey] automatic reset started")
                _rotate(op, automatic = true)
                _settle(op)
            }
            else -> {
                _holder.value = _holder.value.copy(OwnKeyBanner.NONE, emptyList())
            }
        }
    }

    // Signs and sends a publication within the server's current publish window.
    private suspend fun _signedPublish(
        op: Op,
        record: IdentitySecretRecord,
        key: IdentityPublicKey,
        expectation: IdentityPublishExpectation?,
    ): ApiResult<IdentityKeyPublishResponse>? {
        if (!_isCurrent(op)) {
            return null
        }
        val window = deps.publishWindow()
        if (!_isCurrent(op)) {
            return null
        }
        val publishWindow = (window as? ApiResult.Success)?.data
        // Requires protocol 2 and a positive expiry; for example, publish_proto 1 or an expiry of
        // 0 sets UNAVAILABLE with a WINDOW failure.
        if (publishWindow == null || publishWindow.publish_proto != 2L || publishWindow.publish_expires_at <= 0L) {
            deps.logError("Publication window unavailable")
            _fail(
                PublishStage.WINDOW,
                (window as? ApiResult.Error)?.code ?: "identity_publish_upgrade_required",
            )
            _setState(IdentityKeyState.UNAVAILABLE)
            return null
        }
        val expiresAt = publishWindow.publish_expires_at
        val nonce = deps.crypto.nonce()
        // The window's expiry is used as the signed timestamp, next to a fresh nonce and both
        // public keys.
        val canonical = IdentityPublishProof.canonical(
            owner = op.safeId,
            signPK = key.signPK,
            encPK = key.encPK,
            nonce = nonce,
            timestamp = expiresAt,
        )
        val signature = deps.crypto.sign(canonical, record)
        return deps.publish(key.signPK, key.encPK, nonce, expiresAt, signature, expectation)
    }

    // One bootstrap runs at a time; callers for the same account and generation wait for it.
    suspend fun bootstrap(safeId: String) {
        while (true) {
            var leader = false
            // The current flight is reused whatever its account; waiters re-check after it
            // completes.
            val flight = bootstrapFlightMutex.withLock {
                bootstrapFlight ?: BootstrapFlight(
                    safeId = safeId,
                    generation = sessionGeneration,
                    done = CompletableDeferred(),
                ).also { created ->
                    bootstrapFlight = created
                    leader = true
                }
            }

            if (leader) {
                // The leader runs nothing when the signed-in account differs from safeId, but
                // still completes and clears the flight.
                val operation = deps.currentAuth()
                    ?.takeIf { it.safeId == safeId }
                    ?.let { Op(safeId, it.env, flight.generation) }
                try {
                    if (operation != null) {
                        operationMutex.withLock {
                            _bootstrap(operation)
                        }
                    }
                } catch (e: CancellationException) {
                    // A cancelled bootstrap for the still-current session falls back to SIGNED_OUT
                    // rather than staying LOADING.
                    if (operation != null && _isCurrent(operation)) {
                        _setState(IdentityKeyState.SIGNED_OUT)
                    }
                    throw e
                } finally {
                    // Waiters are released even when the bootstrap is cancelled.
                    withContext(NonCancellable) {
                        bootstrapFlightMutex.withLock {
                            // The identity check avoids clearing a newer flight that another
                            // caller may already have registered.
                            if (bootstrapFlight === flight) {
                                bootstrapFlight = null
                            }
                        }
                        flight.done.complete(Unit)
                    }
                }
                return
            }

            flight.done.await()
            // A waiter returns only when the finished flight was for its account in the current
            // generation; otherwise it loops.
            if (flight.safeId == safeId && flight.generation == sessionGeneration) {
                return
            }
        }
    }

    // Plaintext and keys never enter logs; the secret copy is wiped on every exit.
    fun box(message: ByteArray, recipient: IdentityPublicKey): SodiumBox {
        check(_state.value == IdentityKeyState.READY && recipient.isValid())
        val record = _activeSecret()
        val encSecretKey = SodiumCrypto.decode64(record.encSecretKey)
        try {
            return SodiumCrypto.box(message, SodiumCrypto.decode64(recipient.encPK), encSecretKey)
        } finally {
            encSecretKey.fill(0)
        }
    }

    // Loads the active secret for decryption; storage failures surface as envelope errors.
    @Throws(E2EEEnvelopeException::class)
    internal fun decryptionSecret(): IdentitySecretRecord {
        val session = requireNotNull(deps.currentAuth())
        val record = try {
            deps.vault.load(session.env, session.safeId)
        } catch (e: Exception) {
            // Type name only, never the message or any secret.
            deps.logError("[IdentityKey] secret unreadable for decryption type=${e::class.java.simpleName}")
            throw E2EEEnvelopeException("e2ee_storage_unavailable", e)
        }
        if (record == null) {
            deps.logError("[IdentityKey] secret missing for decryption")
            throw E2EEEnvelopeException("e2ee_storage_unavailable")
        }
        return record
    }

    /**
     * Both labels must be non-blank, and the derived bytes belong to the caller; only the decoded
     * secret is wiped.
     */
    fun deriveSessionKey(domain: String, context: String): ByteArray {
        check(_state.value == IdentityKeyState.READY && domain.isNotBlank() && context.isNotBlank())
        val record = _activeSecret()
        val encSecretKey = SodiumCrypto.decode64(record.encSecretKey)
        try {
            return SessionKeyDerivation.derive(encSecretKey, domain, context)
        } finally {
            encSecretKey.fill(0)
        }
    }

    fun dismissAutoResetNotice() {
        _holder.value = _holder.value.copy(autoResetNotice = false)
    }

    /**
     * Loads only from SIGNED_OUT, LOADING, UNAVAILABLE or FAILED, and reports SIGNED_OUT when
     * another account is signed in after the bootstrap.
     */
    suspend fun ensureReady(safeId: String) = awaitIdentityKeyReady(_state.value) {
        bootstrap(safeId)
        if (deps.currentAuth()?.safeId == safeId) {
            _state.value
        } else {
            IdentityKeyState.SIGNED_OUT
        }
    }

    /**
     * onResult receives false when the account or state does not allow a reset.
     */
    fun startReset(safeId: String, onResult: (Boolean) -> Unit): Job {
        return resetScope.launch {
            onResult(resetIdentity(safeId))
        }
    }

    /**
     * A null safeId launches nothing and returns null.
     */
    fun startRetry(safeId: String?): Job? {
        return safeId?.let {
            resetScope.launch {
                bootstrap(it)
            }
        }
    }

    /**
     * States flagged lacksOwnKey throw an envelope error before the READY check, so callers can
     * tell a missing own key from a misuse.
     */
    fun openBox(box: SodiumBox, sender: IdentityPublicKey): ByteArray {
        if (_state.value.lacksOwnKey) {
            throw E2EEEnvelopeException("e2ee_own_key_missing")
        }
        check(_state.value == IdentityKeyState.READY && sender.isValid())
        val record = decryptionSecret()
        val encSecretKey = SodiumCrypto.decode64(record.encSecretKey)
        try {
            return SodiumCrypto.openBox(box, SodiumCrypto.decode64(sender.encPK), encSecretKey)
        } finally {
            encSecretKey.fill(0)
        }
    }

    /**
     * Takes the sender's raw public key bytes, which must pass isValidBoxPublicKey.
     */
    fun openDelegateBox(box: SodiumBox, publicKey: ByteArray): ByteArray {
        if (_state.value.lacksOwnKey) {
            throw E2EEEnvelopeException("e2ee_own_key_missing")
        }
        check(_state.value == IdentityKeyState.READY && SodiumCrypto.isValidBoxPublicKey(publicKey))
        val encSecretKey = SodiumCrypto.decode64(decryptionSecret().encSecretKey)
        try {
            return SodiumCrypto.openBox(box, publicKey, encSecretKey)
        } finally {
            encSecretKey.fill(0)
        }
    }

    // Explicit reset, allowed only from MISSING_SECRET or MISMATCH for the signed-in account.
    suspend fun resetIdentity(safeId: String): Boolean {
        val session = deps.currentAuth()
        if (session?.safeId != safeId) {
            return false
        }
        if (_state.value != IdentityKeyState.MISSING_SECRET && _state.value != IdentityKeyState.MISMATCH) {
            return false
        }
        // Captures the generation now, so a sign-out during the reset makes the final result
        // false.
        val operation = Op(safeId, session.env, sessionGeneration)
        operationMutex.withLock {
            _rotate(operation, automatic = false)
            _settle(operation)
            return _isCurrent(operation) && _state.value == IdentityKeyState.READY
        }
    }

    /**
     * Takes no lock; in-flight operations stop at their next _isCurrent check after the generation
     * bump.
     */
    fun resetSession() {
        sessionGeneration += 1
        _publicKey.value = null
        _setState(IdentityKeyState.SIGNED_OUT)
        serverKeyVersion = null
        pendingPresent = false
        lastStatus = null
        // App view-only facts die with the session they described.
        _holder.value = OwnKeyHolderView()
        _publishFailure.value = null
    }

    // Builds the approval for a web key-share request: the secrets, own-key history and pins
    // boxed to the web key, with a proof signed by the identity key.
    fun shareWithWeb(request: KeyShareRequest, nowMs: Long): Map<String, String> {
        val session = requireNotNull(deps.currentAuth())
        val safeId = session.safeId
        val key = requireNotNull(_publicKey.value)
        check(_state.value == IdentityKeyState.READY && request.valid(safeId, key, nowMs))
        val record = _activeSecret()
        check(deps.crypto.derivePublic(safeId, record).bundle == key.bundle)
        val ownKeys = OwnKeyHistory.sharePayload(deps.history.list(session.env, safeId))
        // Pins, a size limit of 262128 bytes and a JSON builder are passed to fitSharePins; the
        // same limit is required again before boxing.
        val payload = fitSharePins(
            ContactKeyTrustStore.sharePins(safeId),
            262128,
            { deps.log(it) },
            { pins ->
                val content = mutableMapOf<String, Any>(
                    "request" to request.canonical(),
                    "sign_sk" to record.signSecretKey,
                    "enc_sk" to record.encSecretKey,
                    "pins" to pins,
                )
                if (ownKeys.isNotEmpty()) {
                    content["own_keys"] = ownKeys
                }
                Gson().toJson(content).toByteArray(Charsets.UTF_8)
            },
        )
        val encSecretKey = SodiumCrypto.decode64(record.encSecretKey)
        val box: SodiumBox
        try {
            require(payload.size <= 262128)
            box = SodiumCrypto.box(payload, SodiumCrypto.decode64(request.webPK), encSecretKey)
        } finally {
            // Wiped in the finally block even when the size check fails, because the payload holds
            // both secret keys in plaintext.
            payload.fill(0)
            encSecretKey.fill(0)
        }
        // The proof signs the request's canonical form, the nonce and the ciphertext, joined by
        // NUL separators.
        val proofMessage = (request.canonical() + "\u0000" + box.nonce + "\u0000" + box.ciphertext)
            .toByteArray(Charsets.UTF_8)
        // sign re-checks READY and loads the secret again.
        val proof = SodiumCrypto.b64(sign(proofMessage))
        return mapOf(
            "id" to request.id,
            "action" to "approve",
            "nonce" to box.nonce,
            "ciphertext" to box.ciphertext,
            "proof" to proof,
        )
    }

    /**
     * Requires READY; the decoded signing key is zeroed whether signing succeeds or throws.
     */
    fun sign(message: ByteArray): ByteArray {
        check(_state.value == IdentityKeyState.READY)
        val record = _activeSecret()
        val signSecretKey = SodiumCrypto.decode64(record.signSecretKey)
        try {
            return SodiumCrypto.sign(message, signSecretKey)
        } finally {
            signSecretKey.fill(0)
        }
    }
}

// The top-level part of this file (its decompiled copy is IdentityKeyMgrKt.java).

/** Matches exactly 32 lowercase hex characters. */
internal val REGISTRATION_ID = Regex("^[0-9a-f]{32}$")

/**
 * SIGNED_OUT, LOADING, UNAVAILABLE and FAILED run ensureLoading and return its result; READY,
 * MISSING_SECRET and MISMATCH return the state itself without loading.
 */
suspend fun awaitIdentityKeyReady(state: IdentityKeyState, ensureLoading: suspend () -> IdentityKeyState): IdentityKeyState =
    when (state) {
        IdentityKeyState.SIGNED_OUT, IdentityKeyState.LOADING, IdentityKeyState.UNAVAILABLE, IdentityKeyState.FAILED -> ensureLoading()
        else -> state
    }
