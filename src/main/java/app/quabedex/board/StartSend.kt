/*
 * Implements the board start step as a suspend function over recipient IDs, and hands the
 * recipients and envelope preparation back to the caller through shared Ref holders.
 */
package app.quabedex.board

import app.quabedex.security.SessionBinding
import app.quabedex.security.SessionPreparation
import app.quabedex.security.prepareSessionEnvelopes
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import kotlin.jvm.internal.Ref

// Records the recipients, prepares their session envelopes and starts the board while the captured
// session is still current; the sessionID comes from the envelope plan.
internal class StartSend(
    private val auth: AuthSession,
    private val toUserId: String,
    private val groupId: Int?,
    private val sessionKey: ByteArray,
    private val recipients: Ref.ObjectRef<List<String>?>,
    private val lastPreparation: Ref.ObjectRef<SessionPreparation?>
) : suspend (List<String>) -> ApiResult<*> {
    override suspend operator fun invoke(recipients: List<String>): ApiResult<*> {
        // Stored before the envelopes are prepared, so the caller sees the recipient list even if
        // preparation throws or the session check fails.
        this.recipients.element = recipients
        val session = prepareSessionEnvelopes(
            scope = "board", recipients = recipients,
            toUserId = toUserId, groupId = groupId,
            messageKey = sessionKey, session = auth,
            guardedSend = { isCurrentSession(auth) },
            kindOf = { boardKind(it) }
        )
        // Saved before the session check, so the caller can read the preparation even when the
        // start is refused.
        lastPreparation.element = session.plan.preparation
        // Checks again after the suspending preparation; if the session changed meanwhile, nothing
        // is sent and a not_logged_in error is returned.
        if (AuthMgr.session !== auth) return ApiResult.Error("not_logged_in", "not_logged_in")
        return API.boardStart(
            toUserId = toUserId, groupId = groupId,
            sessionEnvelopes = session.envelopes,
            sessionID = session.plan.preparation?.sessionID,
            sessionAuth = Pair(auth.safeId, auth.token),
            omittedRecipients = session.plan.omitted
        )
    }

    companion object {
        // Binding kind for the prepared session, or the plain session-key kind.
        internal fun boardKind(preparation: SessionPreparation?): String =
            preparation?.let {
                SessionBinding.boardKind(it.sessionID, it.context)
            } ?: "board_session_key"

        /**
         * Identity check used both by the guardedSend callback and by the check that runs after
         * preparation, before the start call.
         */
        internal fun isCurrentSession(auth: AuthSession): Boolean = AuthMgr.session === auth
    }
}
