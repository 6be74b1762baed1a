/*
 * Turns a board join wire response into a verified BoardJoinResponse and returns an Error at the
 * first check that fails. The checks run in order: canvas protocol parse, join author refusal,
 * member key verification, session key install, then stroke decryption. Key install and decryption
 * run inside owner.ifCurrent, and a null result from it becomes a CancellationException.
 */
package app.quabedex.board

import app.quabedex.security.verifyBeforeJoin
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner
import java.util.concurrent.CancellationException

suspend fun joinVerifiedBoard(
    data: BoardJoinWireResponse,
    sessionId: Long,
    auth: AuthSession,
    owner: SessionCleanupOwner,
): ApiResult<BoardJoinResponse> {
    // An unparseable canvas_proto ends the join as a malformed error before any key work starts.
    val proto = boardCanvasProtocol(data.canvas_proto) ?: run {
        Logger.warning("Board join returned invalid canvas_proto", "BoardApi")
        val error = BoardApi._malformed()
        return ApiResult.Error(error.code, error.message)
    }
    // The initiators are read once and shared by the author check and the key install.
    val initiators = BoardSessionMgr.initiatorsOf(sessionId)
    BoardApi._joinAuthorRefusal(sessionId, data.e2ee_envelope, data.from_key, initiators)?.let {
        return boardJoinKeyError(it)
    }
    // A non-null result is the reason the member keys could not be verified.
    verifyBeforeJoin(
        data.members.map { it.safeId } + data.from_key.safeId,
        auth,
        { BoardSessionMgr.isSessionEnded(sessionId) },
        { if (owner.ownsLogin) auth else null },
    )?.let { cause ->
        val error =
            when {
                // Order matters: an ended session or a lost login outranks the verification cause,
                // and a cancellation cause maps to key_unverified rather than a crypto error.
                BoardSessionMgr.isSessionEnded(sessionId) -> BoardApiError("session_ended", "session_ended")
                !owner.ownsLogin -> BoardApiError("not_logged_in", "not_logged_in")
                cause is CancellationException -> BoardApiError("key_unverified", "key_unverified")
                else -> BoardApi._cryptoError(cause as? Exception ?: IllegalStateException(cause))
            }
        return ApiResult.Error(error.code, error.message)
    }
    return owner.ifCurrent {
        // A key_unverified install failure is reported as e2ee_unavailable, and other codes pass
        // through unchanged.
        BoardApi._installSessionKeyFailure(
            sessionId,
            data.e2ee_proto,
            data.e2ee_envelope,
            data.from_key,
            uid = null,
            initiators = initiators,
        )?.let { installErr ->
            return@ifCurrent boardJoinKeyError(
                if (installErr == "key_unverified") "e2ee_unavailable" else installErr,
            )
        }
        // mapNotNull drops any stroke that fails to decrypt, so 3 strokes yielding 2 fails the
        // whole join.
        val decrypted = data.strokes.mapNotNull { BoardCrypto.decryptStroke(it, sessionId) }
        if (decrypted.size != data.strokes.size) {
            return@ifCurrent ApiResult.Error(
                "invalid_e2ee_envelope",
                "invalid_e2ee_envelope",
            )
        }
        ApiResult.Success(
            BoardJoinResponse(
                data._res,
                members = data.members,
                strokes = decrypted,
                canvas_proto = proto,
            ),
        )
    } ?: throw CancellationException("join_owner_retired")
}
