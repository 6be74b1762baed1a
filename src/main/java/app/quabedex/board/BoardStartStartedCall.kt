/*
 * Starts a board session in two stages. First it prepares envelopes for the recipient list using
 * the session key. Then it creates the session through API.boardStart with those envelopes, the
 * prepared session ID and the recipients the plan omitted. Both stages require AuthMgr.session to
 * still be the auth that was passed in.
 */
package app.quabedex.board

import android.os.SystemClock
import app.quabedex.security.GroupSessionRecipients
import app.quabedex.security.SessionBinding
import app.quabedex.security.SessionInitiators
import app.quabedex.security.prepareSessionEnvelopes
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.SessionCleanupOwner
import app.quabedex.services.WsClient
import kotlin.jvm.internal.Ref

/**
 * Prepares the session envelopes for [list] and starts the board session with them.
 * The recipients are kept in [recipients] for the caller.
 */
internal suspend fun BoardStartStartedCall(
  recipients: Ref.ObjectRef<List<String>>,
  toUserId: String,
  groupId: Int?,
  sessionKey: ByteArray,
  auth: AuthSession,
  cleanupOwner: SessionCleanupOwner,
  list: List<String>,
): ApiResult<BoardStartResponse> {
  // Set first, so the caller sees the list even if preparation throws or the call returns early.
  recipients.element = list
  // The final lambda yields SessionBinding.boardKind of the preparation's ID and context, or
  // board_session_key when there is no preparation.
  val prepared = prepareSessionEnvelopes(
    "board",
    list,
    toUserId,
    groupId,
    sessionKey,
    auth,
    { AuthMgr.session == auth },
  ) { preparation ->
    preparation?.let { SessionBinding.boardKind(it.sessionID, it.context) } ?: "board_session_key"
  }
  // The user may have logged out while the envelopes were prepared.
  if (AuthMgr.session != auth) {
    return ApiResult.Error("not_logged_in", "not_logged_in")
  }
  // The request and the created session both use the prepared session ID, which is null when
  // nothing was prepared.
  val result = createBoardSession(
    cleanupOwner,
    prepared.plan.preparation?.sessionID,
    WsClient.events,
    SystemClock::elapsedRealtime,
    { handle, clock ->
      API.boardStart(
        toUserId,
        groupId,
        prepared.envelopes,
        prepared.plan.preparation?.sessionID,
        handle,
        prepared.plan.omitted,
        clock,
      )
    },
    { response -> response.session_id },
    canvasProtocol = { response -> response.canvas_proto },
    install = { response ->
      BoardApi._installSessionKeyFailure(
        response.session_id,
        response.e2ee_proto,
        response.e2ee_envelope,
        response.from_key,
        sessionKey,
        pendingInitiators = SessionInitiators.of(setOf(auth.safeId)),
      )
    },
    cleanup = { sessionId -> BoardApi.creationLeave(sessionId, cleanupOwner) },
  )
  return when (result) {
    // A failure caused by recipients left out of the plan is reported as such.
    is ApiResult.Error -> GroupSessionRecipients.storageOmissionError(result, prepared.plan.omitted) ?: result
    is ApiResult.Success -> result
  }
}
