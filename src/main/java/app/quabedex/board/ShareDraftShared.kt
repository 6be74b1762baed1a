/*
 * Shares a board draft by starting a new encrypted board session. It checks that the caller's auth
 * session is still the active one, then builds session-key envelopes for the recipients in list.
 * It then hands creation to createBoardSession, whose request lambda calls API.boardShareDraft and
 * whose other lambdas read fields from BoardShareDraftResponse. The auth check runs again after
 * envelope preparation, because that step suspends and the login can change meanwhile. Errors are
 * passed through GroupSessionRecipients.storageOmissionError with the plan's omitted recipients,
 * and the original error is kept when that call returns null.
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

internal suspend fun BoardApi.shareDraftShared(
    list: List<String>,
    auth: AuthSession,
    toUserId: String?,
    groupId: Int?,
    sessionKey: ByteArray,
    draftId: String,
    cleanupOwner: SessionCleanupOwner,
    isCurrent: () -> Boolean,
    encryptedStrokes: ArrayList<Map<String, Any>>
): ApiResult<BoardShareDraftResponse> {
    // Compared by equality with AuthMgr.session, so a logout or account switch returns
    // not_logged_in before any key material is prepared.
    if (AuthMgr.session != auth) return ApiResult.Error("not_logged_in", "not_logged_in")
    val envelopes =
        prepareSessionEnvelopes(
            "board",
            list,
            toUserId,
            groupId,
            sessionKey,
            auth,
            {
                // A still-current predicate that lets envelope preparation stop if the login
                // changes while it runs.
                AuthMgr.session == auth
            },
            groupSessionId = draftId,
            senderKey = { preparation ->
                // Falls back to the generic kind when no bound session kind is available
                preparation?.let { SessionBinding.boardKind(it.sessionID, it.context) } ?: "board_session_key"
            },
        )
    // Checked again because prepareSessionEnvelopes suspends, and a logout during it must not let
    // the share request go out.
    if (AuthMgr.session != auth) return ApiResult.Error("not_logged_in", "not_logged_in")
    val preparation = envelopes.plan.preparation
    // Null when the plan has no preparation; the null goes unchanged to both createBoardSession
    // and boardShareDraft.
    val preparedSessionId = preparation?.sessionID
    // The same sessionKey and a "draft:<draftId>" label go to _installSessionKeyFailure. The
    // envelopes' omitted list goes both to the request and to the error remap below. The
    // creationLeave lambda receives a session id under the same cleanupOwner.
    return (
        createBoardSession(
            cleanupOwner,
            preparedSessionId,
            WsClient.events,
            { SystemClock.elapsedRealtime() },
            { creation, stillCurrent ->
                API.boardShareDraft(
                    draftId,
                    encryptedStrokes,
                    toUserId,
                    groupId,
                    envelopes.envelopes,
                    creation,
                    preparedSessionId,
                    envelopes.plan.omitted,
                    stillCurrent,
                )
            },
            { response: BoardShareDraftResponse ->
                response.session_id
            },
            { response: BoardShareDraftResponse ->
                response.replayed
            },
            { response: BoardShareDraftResponse ->
                response.canvas_proto
            },
            { response: BoardShareDraftResponse ->
                _installSessionKeyFailure(
                    response.session_id,
                    response.e2ee_proto,
                    response.e2ee_envelope,
                    response.from_key,
                    sessionKey,
                    "draft:$draftId",
                    SessionInitiators.of(setOf(auth.safeId))
                )
            },
            { sessionId -> creationLeave(sessionId, cleanupOwner) },
            isCurrent = isCurrent
        ).let { value ->
            when (value) {
                is ApiResult.Error ->
                    GroupSessionRecipients.storageOmissionError(value, envelopes.plan.omitted) ?: value
                is ApiResult.Success -> value
            }
        }
        )
}
