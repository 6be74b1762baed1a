/*
 * Turns a board join wire response into a join result: it checks the canvas protocol, applies the
 * author refusal check, and verifies the keys of every member plus the sender. Only then, inside
 * owner.ifCurrent, does it install the session key and decrypt the strokes. Each failure becomes
 * an ApiResult.Error with a code; a null from ifCurrent becomes a CancellationException instead.
 * The companion helpers are passed as lambdas, so verification can recheck session end and login
 * ownership while it runs.
 */
package app.quabedex.board

import app.quabedex.security.verifyBeforeJoin
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner
import java.util.concurrent.CancellationException

/** Handles the wire response of [BoardApi.join]: key verification, decryption, and response construction. */
internal class BoardJoinResponseHandler(
    private val sessionId: Long,
    private val auth: AuthSession,
    private val owner: SessionCleanupOwner
) {
    suspend operator fun invoke(response: BoardJoinWireResponse, isCurrent: () -> Boolean): Any? {
        // An unknown canvas_proto returns the shared malformed code and message before any key
        // work starts.
        val canvasProto = boardCanvasProtocol(response.canvas_proto) ?: run {
            Logger.warning("Board join returned invalid canvas_proto", "BoardApi")
            val malformed = BoardApi._malformed()
            return ApiResult.Error(malformed.code, malformed.message)
        }

        val initiators = BoardSessionMgr.initiatorsOf(sessionId)
        // A non-null refusal ends the join with a key error before any key verification.
        BoardApi._joinAuthorRefusal(sessionId, response.e2ee_envelope, response.from_key, initiators)?.let { return boardJoinKeyError(it) }

        // The sender's key is verified together with every member's.
        val participants = response.members.map { it.safeId } + response.from_key.safeId
        // A null result means every key passed; any other value is the failure cause.
        val verified = verifyBeforeJoin(participants, auth, { isSessionEnded(sessionId) }, { sessionIfOwnsLogin(auth, owner) })

        if (verified != null) {
            // Causes are checked in order: an ended session, then a lost login, then cancellation
            // (reported as key_unverified). Anything else becomes a crypto error, wrapped in
            // IllegalStateException if it is not an Exception.
            val cause = if (BoardSessionMgr.isSessionEnded(sessionId)) {
                BoardApiError("session_ended", "Whiteboard session has ended")
            } else if (!owner.ownsLogin) {
                BoardApiError("not_logged_in", "Not logged in")
            } else if (verified is CancellationException) {
                BoardApiError("key_unverified", "Verify this contact's encryption code before communicating.")
            } else {
                BoardApi._cryptoError(verified as? Exception ?: IllegalStateException(verified))
            }
            return ApiResult.Error(cause.code, cause.message)
        }

        return owner.ifCurrent {
            BoardApi._installSessionKeyFailure(
                sessionId,
                response.e2ee_proto,
                response.e2ee_envelope,
                response.from_key,
                null,
                initiators = initiators
            )
                ?.let {
                    // key_unverified from the install step is reported as e2ee_unavailable; other
                    // codes pass through unchanged.
                    val code = if (it == "key_unverified") "e2ee_unavailable" else it
                    return@ifCurrent boardJoinKeyError(code)
                }
            val decrypted = response.strokes.mapNotNull { BoardCrypto.decryptStroke(it, sessionId) }
            // One undecryptable stroke fails the whole join: 5 strokes with 4 decrypted gives
            // invalid_e2ee_envelope, not a partial canvas.
            if (decrypted.size != response.strokes.size) {
                return@ifCurrent ApiResult.Error("invalid_e2ee_envelope", "Secure communication is unavailable.")
            }
            ApiResult.Success(
                BoardJoinResponse(
                    response._res,
                    response.members,
                    decrypted,
                    canvasProto
                )
            )
        } ?: throw CancellationException("join_owner_retired")
    }

    companion object {
        /**
         * Returns the session while the owner holds the login, otherwise null.
         */
        internal fun sessionIfOwnsLogin(session: AuthSession, owner: SessionCleanupOwner): AuthSession? {
            return session.takeIf { owner.ownsLogin }
        }

        internal fun isSessionEnded(l: Long): Boolean = BoardSessionMgr.isSessionEnded(l)
    }
}
