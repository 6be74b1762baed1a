/*
 * Completes a board join from the wire response by checking the canvas protocol and then taking
 * one of two paths. When activeKeys yields an offered envelope, the key is opened under a new
 * login scope and every stroke is decrypted against that installed snapshot. Otherwise the
 * envelope author and all members are verified, and then the session key is installed and the
 * strokes are decrypted while the owner is still current. Failures become ApiResult.Error codes,
 * but CancellationException is rethrown rather than converted, so a retired join stops instead of
 * reporting an error.
 */
package app.quabedex.board

import app.quabedex.security.CommunicationVerification
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.verifyBeforeJoin
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner
import java.util.concurrent.CancellationException

internal suspend fun joinVerifiedWire(
    sessionId: Long,
    auth: AuthSession,
    observe: suspend (BoardKeyResponse) -> Unit,
    owner: SessionCleanupOwner,
    response: BoardJoinWireResponse,
    alive: () -> Boolean,
): ApiResult<*> {
    // Member names are handed to CommunicationVerification before any check below, so this happens
    // even when the join then fails.
    rememberBoardMembers(response.members, alive, CommunicationVerification::rememberName)
    val canvasProtocol = boardCanvasProtocol(response.canvas_proto)
    // A null protocol means canvas_proto could not be read, so the join stops with the malformed
    // error before any key handling.
    if (canvasProtocol == null) {
        Logger.warning("Board join returned invalid canvas_proto", "BoardApi")
        val malformed = BoardApi._malformed()
        return ApiResult.Error(malformed.code, malformed.message)
    }
    // The initiators are read once, and the same set is used by the envelope lookup, the author
    // refusal check and the key install.
    val initiators = BoardSessionMgr.initiatorsOf(sessionId)
    try {
        // A non-null envelope selects the key-opening path. Null falls through to the ring check
        // and then to the verification path after the try block.
        val envelope = response.activeKeys(sessionId, auth.safeId, initiators)
        // A board key was offered: open it and decrypt every stroke under the installed key.
        if (envelope != null) {
            // installScope pairs the auth session with the owner taken here, and its current()
            // check below decides whether the opened key and strokes still belong to this login.
            val ownerBeforeOpen = AuthMgr.beginLogin()
            val installScope = GroupRosterLogin(auth, ownerBeforeOpen)
            val installed = BoardApi.openKey(sessionId, envelope, installScope, alive, observe)
            // Every stroke must decrypt and carry a non-negative timestamp. One failing stroke,
            // such as one with ts = -1 or ts = null, throws, so the whole join fails instead of
            // returning a partial canvas.
            val strokes = response.strokes.map { stroke ->
                BoardCrypto.decryptStroke(stroke, sessionId, snapshot = installed)
                    ?.takeIf { it.ts.let { ts -> ts != null && ts >= 0L } }
                    ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
            }
            // This is checked after the suspending open and decryption, so results from a retired
            // join or a replaced login are never returned.
            if (!alive() || !installScope.current()) {
                throw CancellationException("白板加入票據已退休")
            }
            return ApiResult.Success(
                BoardJoinResponse(
                    _res = response._res,
                    members = response.members,
                    strokes = strokes,
                    canvas_proto = canvasProtocol,
                ).apply {
                    // requireNotNull throws IllegalArgumentException when the envelope has no
                    // parseable metadata, and the catch below turns that into a crypto error.
                    keys = BoardJoinedKeys(
                        requireNotNull(BoardKeyMetadata.parse(envelope, false)),
                        envelope.control(),
                        installed,
                    )
                },
            )
        }
        // No key offered although this session already holds a key ring.
        if (BoardSessionKeyStore.snapshot(sessionId)?.ring != null) {
            // With no envelope offered, an existing key ring for this session makes the response
            // invalid. Only a session without a ring goes on to verification.
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
    } catch (error: Exception) {
        // Cancellation propagates so that a retired join or a cancelled coroutine is never
        // reported as a crypto error.
        if (error is CancellationException) {
            throw error
        }
        val failure = BoardApi._cryptoError(error)
        return ApiResult.Error(failure.code, failure.message)
    }
    // A non-null result is a refusal code for the envelope's author, and it is returned before
    // anything is installed.
    val authorFailure = BoardApi._joinAuthorRefusal(
        sessionId = sessionId,
        envelope = response.e2ee_envelope,
        fromKey = response.from_key,
        pendingInitiators = initiators,
    )
    if (authorFailure != null) {
        return boardJoinKeyError(authorFailure)
    }
    // The key sender is verified along with every member, and duplicate ids are not removed.
    val ids = response.members.map { it.safeId } + response.from_key.safeId
    // The lambdas let verification stop once the join is retired or the session has ended, and
    // they supply the session only while alive. A non-null result is the failure.
    val verification = verifyBeforeJoin(
        ids,
        auth,
        { isRetiredOrEnded(alive, sessionId) },
        { sessionIfActive(auth, alive) },
    )
    if (verification != null) {
        // Branch order matters: an ended session or lost login ownership is reported ahead of the
        // verification cause, and a cancellation here becomes key_unverified instead of being
        // rethrown.
        val failure = when {
            BoardSessionMgr.isSessionEnded(sessionId) -> BoardApiError("session_ended", "session_ended")
            !owner.ownsLogin -> BoardApiError("not_logged_in", "not_logged_in")
            verification is CancellationException -> BoardApiError("key_unverified", "key_unverified")
            else -> BoardApi._cryptoError(verification as? Exception ?: IllegalStateException(verification))
        }
        return ApiResult.Error(failure.code, failure.message)
    }
    // A null result from ifCurrent means the owner is no longer current, and it is thrown as a
    // cancellation.
    return owner.ifCurrent {
        if (!alive()) {
            throw CancellationException("join_owner_retired")
        }
        val installFailure = BoardApi._installSessionKeyFailure(
            sessionId = sessionId,
            mode = response.e2ee_proto,
            envelope = response.e2ee_envelope,
            fromKey = response.from_key,
            expectedKey = null,
            pendingInitiators = initiators,
        )
        if (installFailure != null) {
            // key_unverified is reported as e2ee_unavailable, and other install codes pass through
            // unchanged.
            return@ifCurrent boardJoinKeyError(
                if (installFailure == "key_unverified") "e2ee_unavailable" else installFailure,
            )
        }
        // mapNotNull drops strokes that fail to decrypt. The size check then rejects the join, so
        // 5 received and 4 decrypted gives invalid_e2ee_envelope.
        val strokes = response.strokes.mapNotNull { stroke ->
            BoardCrypto.decryptStroke(stroke, sessionId)
        }
        val originalStrokes = response.strokes
        if (strokes.size != originalStrokes.size) {
            return@ifCurrent ApiResult.Error("invalid_e2ee_envelope", "invalid_e2ee_envelope")
        }
        ApiResult.Success(
            BoardJoinResponse(
                _res = response._res,
                members = response.members,
                strokes = strokes,
                canvas_proto = canvasProtocol,
            ).apply { compatibility = BoardCompatibility.parse(response.board_key_proto, response.rekey_unsupported) },
        )
    } ?: throw CancellationException("join_owner_retired")
}

/**
 * Returns the session only while alive() holds, and null otherwise.
 */
private fun sessionIfActive(session: AuthSession?, alive: () -> Boolean): AuthSession? =
    session.takeIf { alive() }

/**
 * True once the join is no longer alive or the board session has ended.
 */
private fun isRetiredOrEnded(alive: () -> Boolean, sessionId: Long): Boolean =
    !alive() || BoardSessionMgr.isSessionEnded(sessionId)
