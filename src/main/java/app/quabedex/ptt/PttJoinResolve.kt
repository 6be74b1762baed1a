/*
 * Turns a join payload into a keyed join result. A non-pending key is checked for author refusal,
 * verified from its e2ee envelope and installed. A pending key, or one whose epoch this device
 * already used, leads to a server key refresh instead. Checks of coroutine activity and of
 * isCurrent before and after the key work turn a retired owner into a CancellationException rather
 * than an error result. The member list is taken from the refresh when one ran.
 */
package app.quabedex.ptt

import app.quabedex.ptt.PttApi.IncomingSessionKeyResult
import app.quabedex.ptt.PttApi.SessionKeyCheck
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import android.os.SystemClock
import kotlin.coroutines.coroutineContext

internal class PttJoinResolve(private val sessionId: Long, private val owner: SessionCleanupOwner) {
// turn the raw join payload into a resolved response, or an error to return as-is
suspend operator fun invoke(response: PttJoinResponse, isCurrent: () -> Boolean): ApiResult<PttJoinResponse> {
        // The pending flag in this metadata decides whether local verification runs or a refresh
        // is requested directly.
        val keyScope = PttKeyMetadata(
            response.key_context, response.key_epoch,
            response.key_pending,
            response.key_author_id
        )
        var keyedMembers = response.members

        // A non-null refusal is returned as the join result without any further checks.
        if (!keyScope.pending) {
            val envelope = response.e2ee_envelope
            PttApi._joinAuthorRefusal(sessionId, envelope, keyScope)?.let { return it }
        }
        coroutineContext.ensureActive()
        if (!isCurrent()) {
            throw CancellationException("join_owner_retired")
        }
        // An ended session is reported before any floors are loaded or keys are stored.
        if (PttSessionMgr.isSessionEnded(sessionId)) {
            return ApiResult.Error(
                "session_ended",
                "PTT session has ended"
            )
        }
        // A missing identity is treated like a retired owner.
        val identity = owner.identity
            ?: throw CancellationException("join_owner_retired")
        // Preload the epoch floors for this identity scope off the calling thread.
        withContext(Dispatchers.IO) {
            PttJoinPreloadFloors(identity)()
        }
        // (target epoch, expected epoch) to ask the server for; a pending key is always fetched this way
        var refreshEpochs: Pair<Long, Long?>? = if (keyScope.pending) keyScope.epoch to null else null
        if (!keyScope.pending) {
            // A missing proto, envelope or issuer key all yield the same malformed error.
            val envelopeProto = response.e2ee_proto
                ?: return ApiResult.Error(
                    "malformed",
                    "Invalid key metadata"
                )
            val envelope = response.e2ee_envelope
                ?: return ApiResult.Error(
                    "malformed",
                    "Invalid key metadata"
                )
            val issuerDeviceId = response.from_key
                ?: return ApiResult.Error(
                    "malformed",
                    "Invalid key metadata"
                )
            val scope = PttSessionKeyStore.floorScope(identity.env, identity.safeId)
            // Verification and the install ticket come from one ifCurrent call; a null result
            // means the owner is no longer current.
            val verification = owner.ifCurrent {
                PttApi._verifySessionKey(
                    sessionId, envelopeProto, envelope, issuerDeviceId,
                    keyScope, null, PttSessionMgr.initiatorsOf(sessionId)
                ) to PttSessionKeyStore.installTicket(scope)
            } ?: run {
                throw CancellationException("join_owner_retired")
            }
            val (checked, checkedInstallTicket) = verification
            // A rejection carries its own result, so it goes through the same outcome handling as
            // an install.
            val installResult = when (checked) {
                is SessionKeyCheck.Rejected -> checked.result
                is SessionKeyCheck.Verified -> {
                    // Monotonic elapsedRealtime plus 2000 ms, so wall-clock changes do not move
                    // the deadline.
                    val installTolerationDeadline = SystemClock.elapsedRealtime() + 2000L
                    PttApi._installVerified(
                        sessionId, checked.key, keyScope, identity, checkedInstallTicket,
                        installTolerationDeadline,
                        isCurrent
                    )
                }
            }
            // Only INSTALLED goes on without a refresh; every outcome other than STALE returns an
            // error naming the issuer's safe id.
            when (installResult) {
                IncomingSessionKeyResult.INSTALLED -> {}
                IncomingSessionKeyResult.STALE -> {
                    // If the minimum installable epoch is 12 and the server sent 9, refreshEpochs
                    // becomes (12, 9); a null minimum becomes a STORAGE error.
                    val minimumInstallableEpoch = PttSessionKeyStore.minimumInstallableEpoch(
                        sessionId, scope
                    )
                    if (minimumInstallableEpoch == null) {
                        return PttApi.keyInstallError(IncomingSessionKeyResult.STORAGE)
                    }
                    Logger.info("PTT server epoch already used on this device; asking the server to rotate before installing", "PttApi")
                    refreshEpochs = minimumInstallableEpoch to keyScope.epoch
                }
                else -> return PttApi.keyInstallError(
                    installResult,
                    issuerDeviceId.safeId
                )
            }
        }
        // The refresh gets a 65-second deadline. Success replaces the member list, and an error is
        // returned unchanged.
        refreshEpochs?.let { (targetEpoch, expectedEpoch) ->
            val refreshed = PttApi.refreshSessionKey(
                sessionId, keyScope.context, targetEpoch,
                SystemClock.elapsedRealtime() + 65000L,
                expectedEpoch,
                isCurrent
            )
            keyedMembers = when (refreshed) {
                is ApiResult.Success -> refreshed.data
                is ApiResult.Error -> return refreshed
            }
        }

        // Checked again because the owner may have retired during verification, install or
        // refresh.
        coroutineContext.ensureActive()
        if (!isCurrent()) {
            throw CancellationException("join_owner_retired")
        }

        // After a refresh the speakers list is empty. Otherwise members and speakers pass through
        // from the payload.
        return ApiResult.Success(
            response.copy(
                members = keyedMembers,
                speakers = if (refreshEpochs != null) emptyList() else response.speakers
            )
        )
    }
}
