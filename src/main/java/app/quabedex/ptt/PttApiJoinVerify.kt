/*
 * Checks a PTT join response before it is accepted. The key metadata is gathered, and the member
 * roster plus the key author is verified. Then either the delivered session key is installed or,
 * while the key is pending, the key is refreshed to obtain the members. Ownership is rechecked
 * after each suspending step, and a retired owner surfaces as a thrown CancellationException
 * rather than an error result. On success the response is returned with the coherent member list
 * and, while pending, no speakers.
 */
package app.quabedex.ptt

import app.quabedex.ptt.PttApi.IncomingSessionKeyResult
import app.quabedex.security.e2eeNamedNotice
import app.quabedex.security.verifyBeforeJoin
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

internal suspend fun pttJoinVerify(
    sessionId: Long, auth: AuthSession, owner: SessionCleanupOwner,
    response: PttJoinResponse, isCurrent: () -> Boolean,
): ApiResult<PttJoinResponse> {
    val r = response
    val metadata = PttKeyMetadata(
        context = r.key_context,
        epoch = r.key_epoch,
        pending = r.key_pending,
        authorId = r.key_author_id,
    )
    // A non-null result from _joinAuthorRefusal ends the join with that result.
    if (!metadata.pending) {
        PttApi._joinAuthorRefusal(sessionId, r.e2ee_envelope, metadata)?.let { return it }
    }
    // This is a var because the pending branch replaces it with the members returned by
    // refreshSessionKey.
    var coherentMembers = r.members
    // The key author is verified along with the members unless it is blank.
    val coherentRoster = coherentMembers.map { member -> member.safeId } +
        listOfNotNull(metadata.authorId.takeUnless { it.isBlank() })
    // The session-ended and login checks go in as lambdas, so they are evaluated whenever
    // verifyBeforeJoin calls them. The auth is handed over only while the owner still owns the
    // login.
    val verifyError = verifyBeforeJoin(
        coherentRoster,
        auth,
        { isSessionEnded(sessionId) },
        { sessionIfOwnsLogin(auth, owner) },
    )
    if (verifyError != null) {
        // The order matters: a lost login throws first, then an ended session wins, and only
        // otherwise is a key failure reported.
        if (!owner.ownsLogin) throw CancellationException("join_owner_retired")
        if (isSessionEnded(sessionId)) return ApiResult.Error("session_ended", "PTT session has ended")
        // A cancellation maps to key_unverified. Any Throwable that is not an Exception is wrapped
        // in IllegalStateException so pttKeyFailureCode can classify it.
        val verifyCode = when (verifyError) {
            is CancellationException -> "key_unverified"
            else -> pttKeyFailureCode(verifyError as? Exception ?: IllegalStateException(verifyError))
        }
        Logger.warning("PTT join verification failed: $verifyCode", "PttApi")
        // A named notice takes precedence over the code and is returned as recipient_key_missing.
        e2eeNamedNotice(verifyError)?.let { notice ->
            return ApiResult.Error("recipient_key_missing", notice)
        }
        return PttApi._keyInstallError(
            if (verifyCode == "key_unverified")
                IncomingSessionKeyResult.KEY_UNVERIFIED
            else IncomingSessionKeyResult.UNAVAILABLE,
        )
    }
    // This recheck comes after the suspending verification and before any key state is touched.
    coroutineContext.ensureActive()
    if (!isCurrent()) throw CancellationException("join_owner_retired")
    if (!metadata.pending) {
        // A non-pending key needs the proto, the envelope and the sender key, and any one missing
        // makes the response malformed.
        val proto = r.e2ee_proto ?: return ApiResult.Error("malformed", "Invalid key metadata")
        val envelope = r.e2ee_envelope ?: return ApiResult.Error("malformed", "Invalid key metadata")
        val fromKey = r.from_key ?: return ApiResult.Error("malformed", "Invalid key metadata")
        // A null from ifCurrent is treated as the owner having retired mid-join.
        val installed = owner.ifCurrent {
            PttApi._installSessionKey(
                sessionId,
                proto,
                envelope,
                fromKey,
                metadata,
                null,
                PttSessionMgr.initiatorsOf(sessionId),
            )
        } ?: throw CancellationException("join_owner_retired")
        // Any result other than INSTALLED, including KEY_UNVERIFIED, is reported as UNAVAILABLE.
        if (installed != IncomingSessionKeyResult.INSTALLED) {
            return PttApi._keyInstallError(IncomingSessionKeyResult.UNAVAILABLE)
        }
    } else {
        // The refresh uses the same context and epoch, and a refresh error is returned unchanged.
        coherentMembers = when (
            val refreshed = PttApi.refreshSessionKey(
                sessionId,
                metadata.context,
                metadata.epoch,
                isCurrent = isCurrent,
            )
        ) {
            is ApiResult.Success -> refreshed.data
            is ApiResult.Error -> return refreshed
        }
    }
    // This recheck comes after the install or refresh, so a retired owner never receives a
    // success.
    coroutineContext.ensureActive()
    if (!isCurrent()) throw CancellationException("join_owner_retired")
    // While the key is still pending no speakers are reported.
    return ApiResult.Success(
        r.copy(
            members = coherentMembers,
            speakers = if (metadata.pending) emptyList() else r.speakers,
        )
    )
}

private fun isSessionEnded(sessionId: Long): Boolean = PttSessionMgr.isSessionEnded(sessionId)

/**
 * Once the owner stops owning the login this yields null instead of the auth session.
 */
private fun sessionIfOwnsLogin(auth: AuthSession, owner: SessionCleanupOwner) =
    if (owner.ownsLogin) auth else null
