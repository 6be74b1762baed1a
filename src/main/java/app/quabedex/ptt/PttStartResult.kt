/*
 * Starts a PTT session once recipients are verified: it records them, builds session envelopes,
 * then calls API.pttStart with the envelopes, preparation session id and omitted entries.
 * Intermediate results go into Ref holders, so the caller keeps them even after an early return.
 * Cancellation and login identity are checked both before and after envelope preparation.
 */
package app.quabedex.ptt

import app.quabedex.security.RosterEntry
import app.quabedex.security.SessionBinding
import app.quabedex.security.SessionEnvelopes
import app.quabedex.security.SessionPreparation
import app.quabedex.security.prepareSessionEnvelopes
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

internal object PttStartEnvelopes {

  /**
   * Stores the verified recipients, prepares the session envelopes for them and
   * starts the PTT session. Returns a "not_logged_in" error when the login
   * changed while preparing.
   */
  internal suspend fun pttStartResult(verifiedRecipients: List<String>,
      recipientIds: Ref.ObjectRef<List<String>>,
      auth: AuthSession,
      toUserId: String?,
      groupId: Int?,
      sessionKey: ByteArray,
      context: String,
      lastPreparation: Ref.ObjectRef<SessionPreparation?>,
      lastOmitted: Ref.ObjectRef<List<RosterEntry>>,
      metadata: PttKeyMetadata): ApiResult<PttStartResponse> {
    // Recorded before any check, so the caller sees the recipients even if cancellation or a
    // logout aborts the start.
    recipientIds.element = verifiedRecipients
    coroutineContext.ensureActive()
    // Identity compare: a replaced session object counts as logged out, even for the same user.
    if (AuthMgr.session !== auth) return ApiResult.Error("not_logged_in", "Not logged in")
    // startPrepared hands the preparation a fresh identity check of the login.
    val prepared: SessionEnvelopes = prepareSessionEnvelopes("ptt",
        verifiedRecipients, senderSafeId = toUserId, senderIdentityId = groupId,
        payload = sessionKey, session = auth,
        requireCurrent = { AuthMgr.session === auth },
        groupTopic = context,
        senderKey = { preparation ->
          preparation?.let {
            // With a preparation, the kind binds its session id and context with 1L; without one,
            // metadata.kind(0L) is used.
            SessionBinding.pttKind(it.sessionID, context, 1L)
          } ?: metadata.kind(0L)
        })
    // Stored before the second check, so the caller sees the plan even when the start is
    // abandoned.
    lastPreparation.element = prepared.plan.preparation
    lastOmitted.element = prepared.plan.omitted
    // Rechecked because cancellation or the login may have changed during preparation.
    coroutineContext.ensureActive()
    if (AuthMgr.session !== auth) return ApiResult.Error("not_logged_in", "Not logged in")
    // The session id is null when the plan has no preparation.
    return (API).pttStart(toUserId, groupId, prepared.envelopes,
        context,
        prepared.plan.preparation?.sessionID,
        prepared.plan.omitted)
  }
}
