/*
 * Wraps the push-to-talk server calls and manages the end-to-end session key that each talk
 * session needs. start gathers the recipient list, wraps a fresh 32-byte key for them, creates the
 * session on the server, and then installs that same key locally only after the server's echoed
 * envelope opens to it. Incoming and rotated keys go through one shared route: check the metadata,
 * observe the sender's identity key, open the envelope, then store the key through
 * PttSessionKeyStore. refreshSessionKey hands hooks to PttKeyRefresher, which may call
 * _authorRekey to rotate the key as author. Most steps re-check that AuthMgr.session is still the
 * same object after each suspension, so a logout or account switch part-way through ends the
 * operation instead of writing state for another user.
 */
package app.quabedex.ptt

import android.os.SystemClock
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.OkResponse
import app.quabedex.services.SendTicket
import app.quabedex.services.SessionCleanupOwner
import app.quabedex.services.WsClient
import app.quabedex.services.completeSessionCleanup
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.E2EEEnvelope
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.GroupSessionRecipients
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.PeerKeyTrust
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterReasonCopy
import app.quabedex.security.SendErrorMapper
import app.quabedex.security.SessionBinding
import app.quabedex.security.SessionInitiators
import app.quabedex.security.SessionPreparation
import app.quabedex.security.SessionRosterKeys
import app.quabedex.security.SodiumCrypto
import app.quabedex.security.joinOwnedSession
import app.quabedex.security.observeSessionPeers
import app.quabedex.security.withFreshSessionCandidates
import app.quabedex.pages.ToastController
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

object PttApi {

    /**
     * Used only to parse a from_key that arrives as a JSON string rather than as a map.
     */
    private val gson = Gson()

    /**
     * Builds the list of safe ids that may take part. Direct talk needs no lookup, while a group
     * is fetched from the server and filtered.
     */
    private suspend fun _candidates(
        safeId: String,
        counterpartSafeId: String?,
        pttGroupId: Int?
    ): ApiResult<List<String>> {
        // Direct talk is always exactly the caller and the counterpart, and no membership check is
        // made.
        if (counterpartSafeId != null) return ApiResult.Success(listOf(safeId, counterpartSafeId))
        // Neither a counterpart nor a group was given, so there is no one to address.
        if (pttGroupId == null) return ApiResult.Error("invalid_param", "invalid_param")
        return when (val r = API.groupMembers(pttGroupId)) {
            is ApiResult.Success -> {
                // Every member with a safe_id has its nickname remembered, even members who are
                // then filtered out. Members without a nickname are remembered under their id.
                val candidates = r.data.members.mapNotNull { m ->
                    val id = m["safe_id"] as? String ?: return@mapNotNull null
                    CommunicationVerification.rememberName(id, m["nickname"] as? String ?: id)
                    // Only status 1 counts, and a missing status is read as 0. Example: me(1),
                    // A(1), B(2) gives [me, A], and B is dropped.
                    id.takeIf { ((m["status"] as? Number)?.toInt() ?: 0) == 1 }
                }
                // The caller must still be an active member, or the group is refused as
                // not_member.
                if (candidates.contains(safeId)) ApiResult.Success(candidates)
                else ApiResult.Error("not_member", "not_member")
            }
            is ApiResult.Error -> r
        }
    }

    /**
     * Creates a talk session either with one counterpart or with a group, and returns Started,
     * AlreadyActive, NeedsRecovery or Failure.
     */
    suspend fun start(
        counterpartSafeId: String? = null,
        pttGroupId: Int? = null
    ): PttStartResult {
        val session = AuthMgr.session
            ?: return PttStartResult.Failure(PttApiError("not_logged_in"))
        // Ties any later leave call to the login that started this call.
        val cleanupScope = SessionCleanupOwner(identity = session)
        if (!WsClient.ensurePttReady()) {
            return PttStartResult.Failure(PttApiError("ptt_ws_required"))
        }
        // ensurePttReady suspends, so cancellation and a changed login are checked again before
        // anything is generated.
        coroutineContext.ensureActive()
        if (AuthMgr.session !== session) return PttStartResult.Failure(PttApiError("not_logged_in"))
        val mySafeId = AuthMgr.safeId
            ?: return PttStartResult.Failure(PttApiError("not_logged_in"))
        // This check runs after the socket check, so a missing target can still cost a connection
        // attempt.
        if (counterpartSafeId == null && pttGroupId == null) {
            return PttStartResult.Failure(PttApiError("invalid_param"))
        }

        // Filled in inside the prepare lambda, so that the AlreadyActive result can report who was
        // asked.
        var candidateSafeIds: List<String> = emptyList()
        // The session key this device authors. It must match byte for byte what the server later
        // hands back.
        val pttKey = SodiumCrypto.random(32)
        // 16 random bytes written as two lowercase hex digits each, giving a 32-character context.
        // Example: byte 0x0a becomes "0a".
        val contextIDHex = SodiumCrypto.random(16).joinToString("") { "%02x".format(it) }
        // The first key epoch is 1, it is not pending, and this user is the author.
        val metadata = PttKeyMetadata(contextIDHex, 1L, false, mySafeId)
        var preparedSession: SessionPreparation? = null
        var omitted: List<RosterEntry> = emptyList()
        // The lambda may run against fresh candidates more than once, so preparedSession, omitted
        // and candidateSafeIds hold whatever the last run set.
        val preparedResult: ApiResult<PttStartResponse> = try {
            withFreshSessionCandidates({
                _candidates(mySafeId, counterpartSafeId, pttGroupId)
            }) { fresh ->
                candidateSafeIds = fresh
                val plan = Ref.ObjectRef<SessionPreparation?>()
                val left = Ref.ObjectRef<List<RosterEntry>>().apply { element = emptyList() }
                PttStartEnvelopes.pttStartResult(fresh, Ref.ObjectRef(), session, counterpartSafeId, pttGroupId, pttKey,
                    contextIDHex, plan, left, metadata).also { preparedSession = plan.element; omitted = left.element }
            }
        } catch (e: Exception) {
            // Cancellation must pass through untouched so that structured concurrency still works.
            if (e is CancellationException) throw e
            // An exception that SendErrorMapper cannot classify is turned into a cancellation
            // rather than a failure result.
            val errorCode = SendErrorMapper.classify(e) ?: throw CancellationException("ptt_start_cancelled")
            Logger.warning("PTT creation envelope failed: ${errorCode.code} type=${e.javaClass.simpleName}", "PttApi")
            val apiError = SendErrorMapper.toApiError(errorCode)
            return PttStartResult.Failure(
                PttApiError(
                    apiError.code,
                    if (errorCode.kind == SendErrorMapper.Kind.NAMED) apiError.message else apiError.code
                )
            )
        }
        // Copied into a local val so it can be smart-cast and read after the lambda has finished.
        val preparation = preparedSession
        coroutineContext.ensureActive()
        // The network round trip may have outlived the login, and nothing is accepted for a
        // different session.
        if (AuthMgr.session !== session) return PttStartResult.Failure(PttApiError("not_logged_in"))
        // acceptPttCreation is given a check that the login is unchanged and a leave call bound to
        // this login. A false answer is reported as not_logged_in.
        if (!acceptPttCreation(preparedResult, { AuthMgr.session === session }) { sessionId ->
                leave(sessionId, cleanupScope)
            }
        ) {
            return PttStartResult.Failure(PttApiError("not_logged_in"))
        }

        return when (preparedResult) {
            is ApiResult.Success -> {
                coroutineContext.ensureActive()
                if (AuthMgr.session !== session) return PttStartResult.Failure(PttApiError("not_logged_in"))
                val finalResponse = preparedResult.data
                val responseMetadata = PttKeyMetadata(
                    finalResponse.key_context,
                    finalResponse.key_epoch,
                    finalResponse.key_pending,
                    finalResponse.key_author_id
                )
                // && binds tighter than ||, so this reads as context mismatch, or a preparation
                // exists and its session id differs. Example: equal contexts, prepared id 7 and
                // response id 8 give e2ee_unavailable.
                if (responseMetadata.context != metadata.context || preparation != null && preparation.sessionID != finalResponse.session_id) {
                    return PttStartResult.Failure(PttApiError("e2ee_unavailable"))
                }
                // The creator is the only expected initiator, so the envelope must be bound to
                // this user as the starter.
                val expectedInitiators = SessionInitiators.of(setOf(mySafeId))
                // Passing pttKey as the expected key rejects any envelope that opens to a key
                // other than the one generated above.
                val keyResult = _installSessionKey(
                    finalResponse.session_id,
                    finalResponse.e2ee_proto,
                    finalResponse.e2ee_envelope,
                    finalResponse.from_key,
                    responseMetadata,
                    pttKey,
                    expectedInitiators,
                    session,
                    { AuthMgr.session === session }
                )
                // Any install result other than INSTALLED becomes a failure with the code from
                // keyInstallError, and the session created on the server is left as it is here.
                if (keyResult == IncomingSessionKeyResult.INSTALLED) {
                    PttStartResult.Started(finalResponse)
                } else {
                    PttStartResult.Failure(PttApiError(keyInstallError(keyResult).code))
                }
            }
            is ApiResult.Error -> {
                // A session the server reports as created despite the error is returned for
                // recovery, and this is checked before any other error handling.
                val recoverySession = pttCreatedSessionId(preparedResult)
                if (recoverySession != null) {
                    return PttStartResult.NeedsRecovery(recoverySession)
                }
                val activeSession = preparedResult.payload?.long("session_id")
                // Storage omission errors are only considered for groups, where members can be
                // left out of the roster.
                val storageError = if (pttGroupId != null) {
                    GroupSessionRecipients.storageOmissionError(preparedResult, omitted)
                } else null
                when {
                    // Session already active is only reported as such when the payload names the
                    // session. Otherwise it falls through as a plain failure code.
                    preparedResult.code == "session_already_active" && activeSession != null ->
                        PttStartResult.AlreadyActive(activeSession, candidateSafeIds.toSet())
                    storageError != null -> PttStartResult.Failure(PttApiError(storageError.code))
                    else -> PttStartResult.Failure(PttApiError(preparedResult.code))
                }
            }
        }
    }

    /**
     * Passes straight to the server call, with no login or socket check here.
     */
    suspend fun end(sessionId: Long): ApiResult<Unit> = API.pttEnd(sessionId)

    internal suspend fun decline(
        sessionId: Long,
        invitationBinding: String? = null,
        ticket: SendTicket? = null
    ): ApiResult<Unit> = API.pttDecline(sessionId, invitationBinding, ticket)

    /**
     * Joins an existing session under the given cleanup owner.
     */
    internal suspend fun join(
        sessionId: Long,
        cleanupScope: SessionCleanupOwner = SessionCleanupOwner()
    ): ApiResult<PttJoinResponse> {
        // An owner without an identity is refused before any network or socket work.
        if (cleanupScope.identity == null) return ApiResult.Error("not_logged_in", "Please login first")
        // Hands over the socket readiness check, the join request, a leave call bound to the same
        // owner, and the registration with PttSessionMgr.
        return joinOwnedSession(
            cleanupScope,
            { pttJoinReady() },
            PttJoinFetch(sessionId)::invoke,
            PttJoinResolve(sessionId, cleanupScope)::invoke,
            PttJoinCleanup(cleanupScope, sessionId)::invoke
        )
    }

    /**
     * Leaves a session inside the owner's cleanup step, so the leave is counted against that
     * owner.
     */
    internal suspend fun leave(
        sessionId: Long,
        cleanupScope: SessionCleanupOwner = SessionCleanupOwner()
    ): ApiResult<Unit> {
        return completeSessionCleanup(cleanupScope) { auth ->
            API.pttLeave(sessionId, auth).also { if (it is ApiResult.Success) cleanupScope.ifCurrent { PttSessionMgr.retireSession(sessionId) } }
        }
    }

    internal suspend fun listActive(ticket: SendTicket? = null): ApiResult<PttListActiveResponse> =
        API.pttListActive(ticket)

    // 静音检测接口
    suspend fun muteGet(): ApiResult<Map<String, Any?>> = API.pttMuteGet()

    // 静音控制接口
    suspend fun muteSet(expiresAt: Long): ApiResult<OkResponse> = API.pttMuteSet(expiresAt)

    // 申请/释放发言权 (Floor Control)
    suspend fun speakStart(
        sessionId: Long,
        floorEpoch: Long = PttSessionKeyStore.epoch(sessionId)
    ): PttSpeakStartResult {
        // With no key stored, the floor cannot be requested, and this is reported as the key still
        // pending.
        val floor = PttSessionKeyStore.snapshot(sessionId)
            ?: return PttSpeakStartResult.Failure("ptt_key_pending")
        // A caller holding an older epoch is refused locally before anything is sent to the
        // server.
        if (floor.epoch != floorEpoch) {
            return PttSpeakStartResult.Failure("ptt_key_pending")
        }
        if (!WsClient.ensurePttReady()) {
            return PttSpeakStartResult.Failure("ptt_ws_required")
        }
        return when (val r = API.pttSpeakStart(sessionId, floorEpoch)) {
            is ApiResult.Success -> {
                val deadline = r.data.deadline
                // A deadline of zero or less is treated as a malformed reply.
                if (deadline <= 0) {
                    PttSpeakStartResult.Failure("malformed")
                } else if (!PttSessionKeyStore.isCurrent(sessionId, floor)) {
                    PttSpeakStartResult.Failure("ptt_key_pending")
                } else {
                    PttSpeakStartResult.Success(deadline)
                }
            }
            is ApiResult.Error -> if (r.code == "ptt_full") {
                // Fills in defaults when the payload lacks counts, 0 speakers and a maximum of 4,
                // so the caller always gets numbers.
                PttSpeakStartResult.PttFull(
                    r.payload?.int("speakers_count") ?: 0,
                    r.payload?.int("max_speakers") ?: 4
                )
            } else {
                PttSpeakStartResult.Failure(r.code)
            }
        }
    }

    /**
     * Releases the floor inside the owner's cleanup step.
     */
    internal suspend fun speakEnd(
        sessionId: Long,
        floorEpoch: Long,
        cleanupScope: SessionCleanupOwner = SessionCleanupOwner()
    ): ApiResult<Unit> {
        // An epoch of zero or less means no floor was granted, so the server is not called and
        // success is returned.
        if (floorEpoch > 0) {
            return completeSessionCleanup(cleanupScope) { auth ->
                API.pttSpeakEnd(sessionId, floorEpoch, auth)
            }
        }
        return ApiResult.Success(Unit)
    }

    /**
     * Outcome of checking and storing a session key. Only INSTALLED means the key is now usable.
     */
    enum class IncomingSessionKeyResult {
        INSTALLED,
        KEY_ANOMALY,
        DEVICE_UNREADABLE,
        STORAGE_FULL,
        UNAVAILABLE,
        INVALID,
        STALE,
        STORAGE
    }

    /**
     * Result of opening an envelope before anything is stored. Verified always holds a 32-byte
     * key.
     */
    sealed class SessionKeyCheck {
        class Verified(val key: ByteArray) : SessionKeyCheck()
        class Rejected(val result: IncomingSessionKeyResult) : SessionKeyCheck()
    }

    /**
     * Maps an install outcome to the error code shown to callers. DEVICE_UNREADABLE, UNAVAILABLE
     * and INVALID all collapse into e2ee_unavailable.
     */
    internal fun keyInstallError(result: IncomingSessionKeyResult, safeId: String? = null): ApiResult.Error =
        when (result) {
            IncomingSessionKeyResult.KEY_ANOMALY -> ApiResult.Error(
                code = "contact_key_anomaly",
                message = "contact_key_anomaly",
                payload = safeId?.let { mapOf("safe_id" to it) }
            )
            IncomingSessionKeyResult.STORAGE_FULL -> ApiResult.Error(
                code = "e2ee_storage_full",
                message = "e2ee_storage_full"
            )
            IncomingSessionKeyResult.STORAGE -> ApiResult.Error(
                code = "e2ee_storage_unavailable",
                message = "e2ee_storage_unavailable"
            )
            IncomingSessionKeyResult.STALE -> ApiResult.Error(
                code = "ptt_key_epoch_mismatch",
                message = "Key epoch changed"
            )
            else -> ApiResult.Error(
                code = "e2ee_unavailable",
                message = "Secure communication is unavailable."
            )
        }

    /**
     * Records the sender's identity key and decides whether to go on. null means go on, and a
     * value is the reason to stop.
     */
    private fun _observeSender(
        verifiedKey: IdentityPublicKey,
        mySafeId: String,
        surface: String,
        nickname: String?
    ): IncomingSessionKeyResult? {
        // This user's own key is never observed or judged.
        if (verifiedKey.safeId == mySafeId) return null
        ContactKeyTrustStore.observe(verifiedKey.safeId, verifiedKey)
        when (incomingKeyDecision(PeerKeyTrust.observe(verifiedKey, surface))) {
            IncomingKeyDecision.PROCEED -> Unit
            // A changed but accepted key still goes on, after the user has been told of the
            // change.
            IncomingKeyDecision.PROCEED_CHANGED ->
                PeerKeyTrust.notifyChanged(verifiedKey.safeId, nickname)
            IncomingKeyDecision.ANOMALY -> return IncomingSessionKeyResult.KEY_ANOMALY
            IncomingKeyDecision.DEVICE_UNREADABLE -> return IncomingSessionKeyResult.DEVICE_UNREADABLE
            IncomingKeyDecision.DEVICE_STORAGE_FULL -> return IncomingSessionKeyResult.STORAGE_FULL
        }
        return null
    }

    /**
     * Turns an envelope error code into an outcome. Any unlisted code counts as INVALID.
     */
    private fun _openFailure(error: E2EEEnvelopeException): IncomingSessionKeyResult =
        when (error.code) {
            "key_unverified" -> IncomingSessionKeyResult.DEVICE_UNREADABLE
            "e2ee_storage_unavailable" -> IncomingSessionKeyResult.UNAVAILABLE
            else -> IncomingSessionKeyResult.INVALID
        }

    /**
     * Checks an envelope for a known session and returns the opened key without storing it.
     */
    internal fun _verifySessionKey(
        brSessionId: Long,
        proto: Int,
        envelope: String,
        fromKey: IdentityPublicKey,
        metadata: PttKeyMetadata,
        expectedKey: ByteArray?,
        initiators: SessionInitiators
    ): SessionKeyCheck {
        fun rejected(result: IncomingSessionKeyResult) = SessionKeyCheck.Rejected(result)

        // Without a login there is nothing to open the envelope for.
        val mySafeId = AuthMgr.safeId ?: return rejected(IncomingSessionKeyResult.UNAVAILABLE)
        // The metadata must be protocol 1, written by the key's own owner, not pending, at a
        // positive epoch, and carry a valid context. Otherwise nothing is opened.
        if (proto != 1 || !fromKey.isValid() ||
            fromKey.safeId != metadata.authorId ||
            metadata.pending ||
            metadata.epoch <= 0 ||
            !PttKeyMetadata.validContext(metadata.context)
        ) return rejected(IncomingSessionKeyResult.INVALID)
        // The sender is observed before opening, so an anomalous key stops the check before any
        // decryption.
        _observeSender(fromKey, mySafeId, "session", null)?.let {
            return rejected(it)
        }
        val key = try {
            E2EEEnvelope.open(
                envelope,
                SessionBinding.expectedPttKind(envelope, brSessionId, metadata, initiators),
                fromKey.safeId
            )
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            Logger.warning("PTT session key verification failed: ${pttKeyFailureCode(error)}", "PttApi")
            // Here INVALID from _openFailure is turned into UNAVAILABLE, and non-envelope errors
            // become UNAVAILABLE too. Example: key_unverified stays DEVICE_UNREADABLE, and a bad
            // code becomes UNAVAILABLE.
            return rejected((error as? E2EEEnvelopeException)?.let(::_openFailure)?.takeIf {
                it != IncomingSessionKeyResult.INVALID
            } ?: IncomingSessionKeyResult.UNAVAILABLE)
        }
        // The key must be exactly 32 bytes and, when an expected key is given, equal to it.
        return if (key.size == 32 && (expectedKey == null || key.contentEquals(expectedKey))) {
            SessionKeyCheck.Verified(key)
        } else {
            rejected(IncomingSessionKeyResult.INVALID)
        }
    }

    // 安装密钥到 PttSessionKeyStore
    private suspend fun _installSessionKey(
        brSessionId: Long,
        proto: Int,
        envelope: String,
        fromKey: IdentityPublicKey,
        metadata: PttKeyMetadata,
        expectedKey: ByteArray?,
        expectedInitiators: SessionInitiators,
        session: AuthSession,
        myAbortSignal: () -> Boolean
    ): IncomingSessionKeyResult {
        // A rejected check returns its reason as is, so no storage happens.
        val key = when (val check = _verifySessionKey(
            brSessionId,
            proto,
            envelope,
            fromKey,
            metadata,
            expectedKey,
            expectedInitiators
        )) {
            is SessionKeyCheck.Rejected -> return check.result
            is SessionKeyCheck.Verified -> check.key
        }
        // The value passed is a point 2000 ms ahead on the elapsedRealtime clock, so storing goes
        // through PttEpochStorageRetry rather than a single attempt.
        return _installVerified(
            brSessionId,
            key,
            metadata,
            session,
            null,
            SystemClock.elapsedRealtime() + 2000L,
            myAbortSignal
        )
    }

    /**
     * Stores an already opened key under the store's scope for this login's environment and safe
     * id.
     */
    internal suspend fun _installVerified(
        brSessionId: Long,
        pttKey: ByteArray,
        metadata: PttKeyMetadata,
        session: AuthSession,
        installTicket: PttSessionKeyStore.InstallTicket?,
        compromiseFloor: Long?,
        myAbortSignal: () -> Boolean
    ): IncomingSessionKeyResult {
        // The epoch floors live in files set up on first use (as refreshSessionKey does).
        withContext(Dispatchers.IO) { PttSessionKeyStore.prepare(session.env, session.safeId) }
        val floorScope = PttSessionKeyStore.floorScope(session.env, session.safeId)
        // Reuses a given ticket, or else takes a new one from the same scope.
        val ticket = installTicket ?: PttSessionKeyStore.installTicket(floorScope)
        // Kept as a lambda so that the retry helper can call the same install again.
        val attempt: suspend () -> PttEpochInstallResult = {
            PttSessionKeyStore.install(brSessionId, pttKey, floorScope, metadata.epoch, metadata.context, ticket)
        }
        // Without a compromiseFloor the install is tried once, with no delay and no abort check.
        val stored = if (compromiseFloor == null) attempt()
        else PttEpochStorageRetry.run(
            compromiseFloor,
            { SystemClock.elapsedRealtime() },
            { delay(it) },
            myAbortSignal,
            attempt
        )
        // Only INVALID is logged, and STALE and STORAGE go back silently.
        if (stored == PttEpochInstallResult.INVALID) {
            Logger.warning("PTT session key installation unavailable", "PttApi")
        }
        return installOutcome(stored)
    }

    /**
     * INVALID from the store is reported as UNAVAILABLE, so a caller cannot tell it apart from
     * missing setup.
     */
    internal fun installOutcome(result: PttEpochInstallResult): IncomingSessionKeyResult =
        when (result) {
            PttEpochInstallResult.OK -> IncomingSessionKeyResult.INSTALLED
            PttEpochInstallResult.STALE -> IncomingSessionKeyResult.STALE
            PttEpochInstallResult.STORAGE -> IncomingSessionKeyResult.STORAGE
            PttEpochInstallResult.INVALID -> IncomingSessionKeyResult.UNAVAILABLE
        }

    /** The sender's identity key of an invite (PttSessionMgr checks it before the call rings). */
    internal fun incomingFromKey(map: Map<String, Any?>): IdentityPublicKey? =
        // from_key may come as a nested map or as a JSON string. Any other type, or a string that
        // fails to parse, gives INVALID.
        when (val fromKeyData = map["from_key"]) {
            is Map<*, *> -> IdentityPublicKey.fromMap(fromKeyData as Map<String, Any?>)
            is String -> {
                val type = TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type
                val parsed: Map<String, Any?>? = try {
                    gson.fromJson<Map<String, Any?>>(fromKeyData, type)
                } catch (error: Exception) {
                    if (error is CancellationException) throw error
                    Logger.warning("PTT public key JSON parsing failed type=${error.javaClass.simpleName}", "PttApi")
                    null
                }
                parsed?.let { IdentityPublicKey.fromMap(it) }
            }
            else -> null
        }

    /**
     * Checks and stores a key that arrives as a raw map, either from the server or from a rotation
     * reply. myAbortSignal returns true while the work should go on.
     */
    suspend fun installIncomingSessionKey(
        map: Map<String, Any?>,
        compromiseFloor: Long? = null,
        myAbortSignal: () -> Boolean = { true }
    ): IncomingSessionKeyResult {
        val metadata = PttKeyMetadata.parse(map) ?: return IncomingSessionKeyResult.INVALID
        // A pending key has nothing yet to install.
        if (metadata.pending) return IncomingSessionKeyResult.INVALID
        val (brSessionId, proto, envelope) = pttIncomingKeyFields(map)
            ?: return IncomingSessionKeyResult.INVALID
        val fromKey = incomingFromKey(map) ?: return IncomingSessionKeyResult.INVALID
        val session = AuthMgr.session ?: return IncomingSessionKeyResult.UNAVAILABLE
        val mySafeId = session.safeId
        // The device's own identity must allow talking and have a public key loaded before
        // anything is opened.
        if (!IdentityKeyMgr.state.value.allowsCommunication || IdentityKeyMgr.publicKey.value == null) {
            return IncomingSessionKeyResult.UNAVAILABLE
        }
        if (proto != 1 || !fromKey.isValid() || fromKey.safeId != metadata.authorId) {
            return IncomingSessionKeyResult.INVALID
        }
        val call = makePttIncomingCall(map)
        // Observed with the page surface and the caller's nickname, so a change notice can name
        // the sender.
        _observeSender(fromKey, mySafeId, "page", call?.fromNickname)?.let { return it }
        val key = try {
            // A non-blank sender in the incoming call is the recorded initiator. Otherwise the
            // session manager's record for this session is used.
            val initiators = makePttIncomingCall(map)?.fromSafeId
                ?.takeIf { it.isNotBlank() }
                ?.let { SessionInitiators.Recorded(setOf(it)) }
                ?: PttSessionMgr.initiatorsOf(brSessionId)
            E2EEEnvelope.open(
                envelope,
                SessionBinding.expectedPttKind(envelope, brSessionId, metadata, initiators),
                fromKey.safeId
            )
        } catch (error: E2EEEnvelopeException) {
            Logger.warning("Incoming PTT key verification failed: ${pttKeyFailureCode(error)}", "PttApi")
            // Unlike _verifySessionKey, envelope errors here keep INVALID as INVALID.
            return _openFailure(error)
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            Logger.warning("Incoming PTT key verification failed: ${pttKeyFailureCode(error)}", "PttApi")
            return IncomingSessionKeyResult.INVALID
        }
        // No expected key exists on this route, so only the length is checked.
        if (key.size != 32) return IncomingSessionKeyResult.INVALID
        return _installVerified(brSessionId, key, metadata, session, null, compromiseFloor, myAbortSignal)
    }

    // 刷新会话密钥
    suspend fun refreshSessionKey(
        brSessionId: Long,
        authorId: String,
        minEpoch: Long,
        acknowledgedEpoch: Long,
        compromiseFloor: Long? = null,
        myAbortSignal: () -> Boolean
    ): ApiResult<List<PttMember>> {
        val session = AuthMgr.session
            ?: return ApiResult.Error("not_logged_in", "Please login first")
        // The store is prepared on the IO dispatcher before any refresh step runs.
        withContext(Dispatchers.IO) {
            PttSessionKeyStore.prepare(session.env, session.safeId)
        }

        // Both the caller's signal and the unchanged login must hold for the refresher to go on.
        fun current() = myAbortSignal() && AuthMgr.session === session

        return PttKeyRefresher(
            session.safeId,
            authorId,
            minEpoch,
            acknowledgedEpoch,
            { current() },
            { SystemClock.elapsedRealtime() },
            { delay(it) },
            compromiseFloor?.let { floor ->
                suspend { API.pttRotate(brSessionId, floor, authorId) }
            },
            { API.pttKey(brSessionId) },
            { map -> installIncomingSessionKey(map + ("session_id" to brSessionId), acknowledgedEpoch) { current() } },
            { epoch ->
                PttSessionKeyStore.suspend(
                    brSessionId,
                    epoch,
                    authorId,
                    PttSessionKeyStore.floorScope(session.env, session.safeId)
                )
            },
            { metadata, members -> _authorRekey(brSessionId, metadata, members, session, acknowledgedEpoch) { current() } },
            ::_parseKeyMembers
        ).run()
    }

    // 作者密钥轮换
    internal suspend fun _authorRekey(
        brSessionId: Long,
        metadata: PttKeyMetadata,
        acceptedMembers: List<PttMember>,
        session: AuthSession,
        compromiseFloor: Long,
        myAbortSignal: () -> Boolean
    ): PttAuthorResult {
        // Every accepted member is a candidate, including this user.
        val candidates = acceptedMembers.map { it.safeId }
        var observationFailure: ApiResult.Error? = null
        val rosterKeys: SessionRosterKeys?
        val anomalies = try {
            rosterKeys = PttSessionMgr.keyAuthorGroup(brSessionId)?.let {
                SessionRosterKeys.load(it, session) { if (!myAbortSignal()) throw CancellationException("session_prepare_cancelled") }
            }
            // Peers are observed without this user; a failed key fetch is thrown and mapped below.
            observeSessionPeers(
                candidates.filter { it != session.safeId },
                session,
                myAbortSignal,
                rosterKeys
            )
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            // A failure reported during observation is preferred over a code derived from the
            // exception.
            return PttAuthorResult.Failed(
                observationFailure ?: ApiResult.Error(SendErrorMapper.code(error), "Key observation failed")
            )
        }
        // pttRekeyPlan splits the candidates into those who receive the key and those left out
        // because of their key state.
        val (recipients, omitted) = pttRekeyPlan(candidates, session.safeId, anomalies)
        if (omitted.isNotEmpty()) {
            Logger.warning(
                "PTT rotation omits members with abnormal or unsaved encryption codes count=${omitted.size}",
                "PttApi"
            )
            _noticeOmitted(omitted)
        }
        // A new 32-byte key. Success later requires that the store holds exactly these bytes.
        val newKey = SodiumCrypto.random(32)
        val envelope = try {
            // Without roster keys one envelope is built, and with them one envelope per recipient
            // group.
            if (rosterKeys == null) {
                E2EEEnvelope.make(newKey, metadata.kind(brSessionId), recipients)
            } else {
                E2EEEnvelope.makeGroupEnvelopes(newKey, metadata.kind(brSessionId), recipients, rosterKeys).envelopes
            }
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            Logger.warning("PTT rotation envelope creation failed", "PttApi")
            return PttAuthorResult.Failed(
                ApiResult.Error(SendErrorMapper.code(error), "Key creation failed")
            )
        }
        // The signal is checked both before and after the post, so a logout during either step
        // stops the rotation.
        coroutineContext.ensureActive()
        if (!myAbortSignal()) return PttAuthorResult.Failed(ApiResult.Error("not_logged_in", "Please login first"))
        val response = API.postAuth<Map<String, Any?>>(
            "/ptt/rekey",
            PttRekeyRequest.params(brSessionId, metadata.epoch, envelope, omitted),
            true,
            authSession = session
        )
        coroutineContext.ensureActive()
        if (!myAbortSignal()) return PttAuthorResult.Failed(ApiResult.Error("not_logged_in", "Please login first"))
        val rotation = when (response) {
            is ApiResult.Success -> response.data
            is ApiResult.Error -> {
                // An omission-related storage error takes priority over the server's own error.
                return PttAuthorResult.Failed(
                    GroupSessionRecipients.storageOmissionError(response, omitted) ?: response
                )
            }
        }
        // Feeds the server's reply back through the normal incoming path. Adding session_id
        // replaces any session_id in the reply.
        val install = installIncomingSessionKey(
            rotation + ("session_id" to brSessionId),
            compromiseFloor,
            myAbortSignal
        )
        // Only a storage failure has its own error here, and the other failures below become
        // e2ee_unavailable.
        if (install == IncomingSessionKeyResult.STORAGE) {
            return PttAuthorResult.Failed(keyInstallError(install))
        }
        // The stored key must equal newKey. This proves that the envelope the server returned is
        // this device's own rotation.
        if (install == IncomingSessionKeyResult.INSTALLED &&
            PttSessionKeyStore.key(brSessionId)?.contentEquals(newKey) == true
        ) {
            return PttAuthorResult.Installed(_parseKeyMembers(rotation))
        }
        return PttAuthorResult.Failed(ApiResult.Error("e2ee_unavailable", "Key validation failed"))
    }

    /**
     * Reads the member list from the rotation reply. A missing or non-list field gives an empty
     * list.
     */
    internal fun _parseKeyMembers(map: Map<String, Any?>): List<PttMember> {
        val reported = map["members"] as? List<*> ?: return emptyList()
        return reported.mapNotNull { item ->
            val member = item as? Map<*, *> ?: return@mapNotNull null
            val id = member["safe_id"] as? String ?: return@mapNotNull null
            // Entries without a safe_id are skipped, a missing nickname falls back to the id, and
            // online is true only for a boolean true.
            PttMember(id, member["nickname"] as? String ?: id, member["online"] == true)
        }
    }

    /**
     * Warns the user which members were left out of the rotation and why.
     */
    private fun _noticeOmitted(omitted: List<RosterEntry>) {
        // One reason line per omitted entry, named by display name and joined with single spaces.
        val reasons = RosterReasonCopy.lines(omitted, CommunicationVerification::displayName)
            .joinToString(" ")
        val context = AppContextHolder.context
        ToastController.showWarning(
            if (context != null) {
                // The localized template is used when an app context exists, with the English
                // template as the fallback format.
                StringResolver.format(
                    StringResolver.localized(context, "Not included: %s"),
                    "Not included: %s",
                    reasons
                )
            } else {
                "Not included: %s".format(reasons)
            }
        )
    }

    /**
     * Returns an error when a given envelope cannot be bound to this session, or null when it can
     * or when there is no envelope.
     */
    internal fun _joinAuthorRefusal(
        brSessionId: Long,
        envelope: String?,
        metadata: PttKeyMetadata
    ): ApiResult.Error? {
        if (envelope == null) return null
        return try {
            // The call is made only for its exception. The kind it returns is discarded.
            SessionBinding.expectedPttKind(
                envelope,
                brSessionId,
                metadata,
                PttSessionMgr.initiatorsOf(brSessionId)
            )
            null
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            ApiResult.Error(
                "e2ee_unavailable",
                "Secure communication is unavailable."
            )
        }
    }
}
