/*
 * The whiteboard's server calls over API.kt and BoardKeyAPI.kt: list, start, join, leave, decline,
 * end, share a draft, snapshot and its deletion, and the session key (install, open, refresh).
 * The longer bodies live in their own files (BoardStartStartedCall, JoinVerifiedWire,
 * BoardLeaveHandler, ShareDraftShared, SnapshotCall, RefreshKeysRun); this object wires them to
 * the current login and holds the key checks they share.
 */
package app.quabedex.board

import android.os.SystemClock
import app.quabedex.security.E2EEEnvelope
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.PeerKeyTrust
import app.quabedex.security.SessionBinding
import app.quabedex.security.SessionInitiators
import app.quabedex.security.SessionPreparationFailure
import app.quabedex.security.SodiumCrypto
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactSessionActivity
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.Logger
import app.quabedex.services.SendTicket
import app.quabedex.services.SessionCleanupOwner
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

object BoardApi {
    private const val TAG = "BoardApi"
    private val gson = Gson()

    /** Outcome of installing the key carried by an invite. */
    enum class IncomingSessionKeyResult { INSTALLED, UNAVAILABLE, ANOMALY, KEY_UNVERIFIED, INVALID, STORAGE }

    class IncomingKeyInstall(
        val result: IncomingSessionKeyResult,
        val keyChanged: Boolean = false,
        val storageCode: String = "e2ee_storage_unavailable",
    )

    suspend fun listActive(ticket: SendTicket? = null): ApiResult<BoardListActiveResponse> =
        boardActiveListChecked(API.boardListActive(ticket))

    suspend fun decline(sessionId: Long, reason: String?, ticket: SendTicket? = null): ApiResult<Unit> =
        API.boardDecline(sessionId, reason.orEmpty(), ticket)

    suspend fun decline(sessionId: Long, ticket: SendTicket): ApiResult<Unit> = decline(sessionId, null, ticket)

    /** A decline that names its security reason. */
    suspend fun declineSecure(sessionId: Long, reason: String, ticket: SendTicket): ApiResult<Unit> =
        decline(sessionId, reason, ticket)

    suspend fun end(sessionId: Long): ApiResult<Unit> = API.boardEnd(sessionId)

    suspend fun snapshotDelete(sessionId: Long): Boolean = API.boardSnapshotDelete(sessionId) is ApiResult.Success

    /**
     * Starts a board with a contact or a group under a fresh 32-byte session key; the server's
     * "already active" answer names the session and its initiators.
     */
    suspend fun start(peerId: String?, groupId: Int?): BoardStartResult {
        val auth = AuthMgr.session ?: return BoardStartResult.Failure(BoardApiError("not_logged_in", "not_logged_in"))
        if (peerId == null && groupId == null) return BoardStartResult.Failure(BoardApiError("invalid_param", "invalid_param"))
        if (ensureBoardReadyForJoin() is ApiResult.Error) {
            return BoardStartResult.Failure(BoardApiError("board_ws_required", "board_ws_required"))
        }
        val owner = SessionCleanupOwner(identity = auth)
        val recipients = Ref.ObjectRef<List<String>>().apply { element = emptyList() }
        val result = try {
            val list = _recipients(auth.safeId, peerId, groupId)
            BoardStartStartedCall(recipients, peerId.orEmpty(), groupId, SodiumCrypto.random(32), auth, owner, list)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The server's refusal of the preparation keeps its code, as PTT's start keeps it (SendErrorMapper.classify).
            if (e is SessionPreparationFailure) return BoardStartResult.Failure(BoardApiError(e.failure.code, e.failure.message))
            val error = _cryptoError(e)
            return BoardStartResult.Failure(error)
        }
        return when (result) {
            is ApiResult.Success -> BoardStartResult.Started(result.data as BoardStartResponse)
            is ApiResult.Error -> {
                val active = (result.payload?.get("session_id") as? Number)?.toLong()
                if (result.code == "session_already_active" && active != null) {
                    val initiators = (result.payload?.get("initiators") as? List<*>)?.filterIsInstance<String>()?.toSet()
                    BoardStartResult.AlreadyActive(active, initiators ?: recipients.element.toSet())
                } else {
                    BoardStartResult.Failure(BoardApiError(result.code, result.message))
                }
            }
        }
    }

    /** Joins a session and returns its members and decrypted strokes. */
    suspend fun join(
        sessionId: Long,
        auth: AuthSession,
        activity: ContactSessionActivity?,
        owner: SessionCleanupOwner,
        alive: () -> Boolean,
        observe: (BoardKeyMetadata, BoardKeyControl) -> Unit = { _, _ -> },
    ): ApiResult<BoardJoinResponse> {
        val ready = ensureBoardReadyForJoin()
        if (ready is ApiResult.Error) return ready
        if (!alive()) throw CancellationException("join_owner_retired")
        @Suppress("UNCHECKED_CAST")
        return when (val wire = API.boardJoin(sessionId, Pair(auth.safeId, auth.token), null)) {
            is ApiResult.Error -> wire
            is ApiResult.Success -> {
                val joined = joinVerifiedWire(sessionId, auth, { r -> BoardKeyMetadata.parse(r, true)?.let { observe(it, r.control()) } }, owner, wire.data, alive)
                if (joined is ApiResult.Error) unverifiedJoinLeave(owner, sessionId)
                joined as ApiResult<BoardJoinResponse>
            }
        }
    }

    /** Leaves a session; the final canvas goes along when strokes are given. */
    suspend fun leave(
        sessionId: Long,
        auth: AuthSession? = AuthMgr.session,
        barrier: Long? = null,
        owner: SessionCleanupOwner = SessionCleanupOwner(identity = auth),
        finalStrokes: List<BoardStroke> = emptyList(),
    ): ApiResult<*> {
        val session = auth ?: return ApiResult.Error("not_logged_in", "not_logged_in")
        return BoardLeaveHandler(sessionId, finalStrokes, owner)(Pair(session.safeId, session.token)) as ApiResult<*>
    }

    /** Leaves a session that was created but could not be completed. */
    suspend fun creationLeave(sessionId: Long, owner: SessionCleanupOwner): ApiResult<*> = leave(sessionId, owner = owner)

    /**
     * Seals the final canvas under the session key. An empty canvas or one past the upload
     * ceilings sends no strokes.
     */
    internal fun finalCanvasPayload(
        sessionId: Long,
        token: String,
        strokes: List<BoardStroke>,
        owner: SessionCleanupOwner,
        barrier: Long? = null,
    ): ApiResult<List<Map<String, Any>>?> {
        if (strokes.isEmpty()) return ApiResult.Success(null)
        val key = BoardSessionKeyStore.snapshot(sessionId) ?: return ApiResult.Success(null)
        val context = key.draftContext ?: "session:$sessionId"
        val sealed = strokes.mapNotNull { BoardCrypto.encryptStroke(it, key.key, context, true) }
        if (sealed.size != strokes.size) return ApiResult.Error("invalid_e2ee_envelope", "invalid_e2ee_envelope")
        if (!boardFinalCanvasFits(sealed.size, gson.toJson(sealed).toByteArray().size)) return ApiResult.Success(null)
        return ApiResult.Success(sealed)
    }

    /** Shares a local draft into a new live session and returns its id. */
    suspend fun shareDraft(
        draftId: String,
        canvasProto: Int,
        strokes: List<BoardStroke>,
        toUserId: String?,
        groupId: Int?,
        owner: SessionCleanupOwner,
    ): Long {
        val auth = AuthMgr.session ?: throw IllegalStateException("not_logged_in")
        val sessionKey = SodiumCrypto.random(32)
        val context = "draft:$draftId"
        val sealed = ArrayList(strokes.map {
            BoardCrypto.encryptStroke(it, sessionKey, context, true) ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        })
        val list = _recipients(auth.safeId, toUserId, groupId)
        val result = shareDraftShared(list, auth, toUserId, groupId, sessionKey, draftId, owner, { AuthMgr.session === auth }, sealed)
        return when (result) {
            is ApiResult.Success<*> -> (result.data as BoardShareDraftResponse).session_id
            else -> throw BoardShareException((result as ApiResult.Error).code)
        }
    }

    class BoardShareException(val code: String) : Exception(code)

    /** Reads an ended session's snapshot. */
    suspend fun snapshot(sessionId: Long): ApiResult<BoardSnapshotResponse> {
        val auth = AuthMgr.session ?: return ApiResult.Error("not_logged_in", "not_logged_in")
        return SnapshotCall(sessionId, auth, GroupRosterLogin(auth, AuthMgr.beginLogin()))
    }

    /**
     * Refreshes the session key after a key change (BoardKeyFlow's read step): until [deadline],
     * while [current], each opened key response is handed to [observe] as metadata and control.
     */
    suspend fun refreshKeys(
        sessionId: Long,
        epoch: BoardKeyEpoch,
        deadline: Long,
        current: () -> Boolean,
        observe: (BoardKeyMetadata, BoardKeyControl) -> Unit,
        retryAllowed: () -> Boolean,
    ): ApiResult<BoardKeyControl> {
        val auth = AuthMgr.session ?: return ApiResult.Error("not_logged_in", "not_logged_in")
        val login = GroupRosterLogin(auth, AuthMgr.beginLogin())
        return refreshKeysRun(sessionId, auth, epoch, deadline, retryAllowed, current, login) { response ->
            BoardKeyMetadata.parse(response, true)?.let { observe(it, response.control()) }
        }
    }

    /** Whether a key refresh may still act: login current, before the deadline, epoch not terminal. */
    internal fun refreshKeysLive(current: () -> Boolean, login: GroupRosterLogin, deadline: Long, epoch: BoardKeyEpoch): Boolean =
        current() && login.current() && SystemClock.elapsedRealtime() < deadline && !epoch.snapshot().terminal

    /**
     * Opens a key response: its session key is installed as the base of the ring, then the
     * committed epochs are opened into the store while the login stays current.
     */
    internal suspend fun openKey(
        sessionId: Long,
        response: BoardKeyResponse,
        login: GroupRosterLogin,
        alive: () -> Boolean,
        observe: suspend (BoardKeyResponse) -> Unit,
    ): BoardSessionKeyStore.Snapshot {
        val metadata = BoardKeyMetadata.parse(response, true) ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        observe(response)
        _installSessionKeyFailure(
            sessionId, response.e2ee_proto, response.e2ee_envelope, response.from_key, null, null,
            BoardSessionMgr.initiatorsOf(sessionId),
        )?.let { throw E2EEEnvelopeException(it) }
        val installed = BoardSessionKeyStore.snapshot(sessionId) ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        val opened = openBoardCommittedKeys(sessionId, metadata, login, installed, isActive = { alive() && login.current() })
        if (!alive() || !login.current()) throw CancellationException("board_key_retired")
        return opened
    }

    /**
     * Opens the key an invite carries and installs it for the session. Push payloads carry the
     * nested values as JSON text.
     */
    fun installIncomingSessionKey(payload: Map<*, *>): IncomingKeyInstall {
        val sessionId = (payload["session_id"] as? Number)?.toLong()
            ?: (payload["session_id"] as? String)?.toLongOrNull()
            ?: return IncomingKeyInstall(IncomingSessionKeyResult.INVALID)
        val envelope = payload["e2ee_envelope"] as? String ?: return IncomingKeyInstall(IncomingSessionKeyResult.INVALID)
        val proto = (payload["e2ee_proto"] as? Number)?.toInt() ?: (payload["e2ee_proto"] as? String)?.toIntOrNull() ?: 1
        val fromKey = incomingFromKey(payload) ?: return IncomingKeyInstall(IncomingSessionKeyResult.INVALID)
        val initiator = boardPayloadFromSafeId(@Suppress("UNCHECKED_CAST") (payload as Map<String, Any?>))
        val failure = _installSessionKeyFailure(
            sessionId, proto, envelope, fromKey, null, null,
            SessionInitiators.of(setOfNotNull(initiator.takeIf { it.isNotBlank() })),
        )
        return when (failure) {
            null -> IncomingKeyInstall(IncomingSessionKeyResult.INSTALLED)
            "contact_key_anomaly" -> IncomingKeyInstall(IncomingSessionKeyResult.ANOMALY)
            "key_unverified" -> IncomingKeyInstall(IncomingSessionKeyResult.KEY_UNVERIFIED)
            "e2ee_unavailable", "not_logged_in" -> IncomingKeyInstall(IncomingSessionKeyResult.UNAVAILABLE)
            "e2ee_storage_full", "e2ee_storage_unavailable" -> IncomingKeyInstall(IncomingSessionKeyResult.STORAGE, storageCode = failure)
            else -> IncomingKeyInstall(IncomingSessionKeyResult.INVALID)
        }
    }

    /** The invite's from_key: a nested map, or JSON text as a push carries it. */
    internal fun incomingFromKey(payload: Map<*, *>): IdentityPublicKey? = when (val raw = payload["from_key"]) {
        is Map<*, *> -> @Suppress("UNCHECKED_CAST") IdentityPublicKey.fromMap(raw as Map<String, Any?>)
        is String -> runCatching { gson.fromJson(raw, IdentityPublicKey::class.java) }.getOrNull()
        else -> null
    }

    /**
     * Opens a session-key envelope sent by fromKey and installs the key. Returns null when
     * installed, else the error code. An expected key must match byte for byte.
     */
    internal fun _installSessionKeyFailure(
        sessionId: Long,
        mode: Int,
        envelope: String,
        fromKey: IdentityPublicKey,
        expectedKey: ByteArray? = null,
        draftContext: String? = null,
        pendingInitiators: SessionInitiators,
    ): String? {
        if (AuthMgr.session == null) return "not_logged_in"
        if (mode != 1 || !fromKey.isValid()) return "invalid_e2ee_envelope"
        val key = try {
            val kind = SessionBinding.expectedBoardKind(envelope, sessionId, draftContext, fromKey.safeId, pendingInitiators)
            E2EEEnvelope.open(envelope, kind.kind, fromKey.safeId)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.warning("Board session key open failed: ${_cryptoError(e).code}", TAG)
            return _cryptoError(e).code
        }
        if (key.size != 32 || (expectedKey != null && !key.contentEquals(expectedKey))) return "invalid_e2ee_envelope"
        return if (BoardSessionKeyStore.install(sessionId, key, draftContext)) null else "invalid_e2ee_envelope"
    }

    /** Refuses a join whose envelope cannot be bound to this session and its initiators. */
    internal fun _joinAuthorRefusal(
        sessionId: Long,
        envelope: String,
        fromKey: IdentityPublicKey,
        pendingInitiators: SessionInitiators,
    ): String? = try {
        SessionBinding.expectedBoardKind(envelope, sessionId, null, fromKey.safeId, pendingInitiators)
        null
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        "e2ee_unavailable"
    }

    /** The safe ids of everyone a new board is addressed to (the starter included). */
    internal suspend fun _recipients(safeId: String?, toUserId: String?, groupId: Int?): List<String> {
        val ids = when {
            !toUserId.isNullOrBlank() -> listOfNotNull(safeId, toUserId)
            groupId != null -> when (val members = API.groupMembers(groupId)) {
                is ApiResult.Success -> members.data.members.mapNotNull { it["safe_id"] as? String }
                is ApiResult.Error -> throw E2EEEnvelopeException(members.code)
            }
            else -> throw E2EEEnvelopeException("invalid_param")
        }
        return ids.distinct()
    }

    internal fun _malformed(): BoardApiError = BoardApiError("malformed", "Server returned invalid data")

    /** Records the snapshot author's key with the peer-key observer (the reader's observe step). */
    internal fun _observeAuthor(key: IdentityPublicKey, auth: AuthSession, isCurrent: () -> Boolean) {
        PeerKeyTrust.observeIncoming(listOf(key), "board_snapshot", auth, isCurrent)
    }

    /**
     * Opens a fetched snapshot: a legacy plaintext canvas is read as is; otherwise the author's
     * envelope gives the session key (and the committed epochs when metadata is present), and every
     * stroke must decrypt.
     */
    internal suspend fun _openSnapshot(
        sessionId: Long,
        response: BoardSnapshotWireResponse,
        metadata: BoardKeyMetadata?,
        login: GroupRosterLogin,
    ): ApiResult<BoardSnapshotResponse> {
        val wire = response.snapshot
        val canvasProto = boardCanvasProtocol(wire.canvas_proto) ?: return _malformed().let { ApiResult.Error(it.code, it.message) }
        val strokes = if (boardSnapshotAllowsLegacyPlaintext(wire.canvas_proto)) {
            wire.strokes.mapNotNull { boardStrokeFromAny(it) }
        } else {
            _installSessionKeyFailure(
                sessionId, response.e2ee_proto, response.e2ee_envelope, response.from_key, null, null,
                SessionInitiators.of(setOf(response.from_key.safeId)),
            )?.let { return ApiResult.Error(it, it) }
            val installed = BoardSessionKeyStore.snapshot(sessionId) ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
            val keys = metadata?.let { openBoardCommittedKeys(sessionId, it, login, installed, isActive = { login.current() }) } ?: installed
            wire.strokes.map { BoardCrypto.decryptStroke(it, sessionId, snapshot = keys) ?: throw E2EEEnvelopeException("invalid_e2ee_envelope") }
        }
        return ApiResult.Success(
            BoardSnapshotResponse(
                response._res,
                BoardSnapshot(wire.session_id, wire.type, strokes, wire.participants_count, wire.stroke_count, wire.ts_a, wire.ts_e, canvasProto),
            ),
        )
    }

    /** Maps a crypto failure to the error shown for it. */
    internal fun _cryptoError(error: Exception): BoardApiError = when (val code = (error as? E2EEEnvelopeException)?.code) {
        "key_unverified" -> BoardApiError(code, "Verify this contact's encryption code before communicating.")
        "contact_key_anomaly", "e2ee_storage_full", "e2ee_storage_unavailable", "invalid_e2ee_envelope" -> BoardApiError(code, code)
        else -> BoardApiError("e2ee_unavailable", "Secure communication is unavailable.")
    }
}
