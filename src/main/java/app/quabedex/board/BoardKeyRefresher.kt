/*
 * Runs a board session-key refresh. SessionKeyRefresh supplies each server key response, and the
 * response is checked against this session, this member, the shared BoardKeyEpoch state and the
 * installed ring snapshot. Each check ends in one of three ways: it finishes with the control, it
 * polls again after a delay, or, when the key is pending and this member is its author, it authors
 * the key and checks the authored response once more. Exceptions are mapped to error codes, which
 * then become either a retry delay or a final error.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IntegrationDelegation
import app.quabedex.security.SendErrorMapper
import app.quabedex.services.ApiResult
import app.quabedex.services.GroupRosterReader
import app.quabedex.services.GroupRosterReads
import app.quabedex.services.SessionKeyRefresh
import app.quabedex.services.SessionKeyRefreshStep
import app.api.errors.ErrorClassifier
import app.error.ErrorClass
import app.error.RetryAfterParser
import java.util.concurrent.CancellationException

/** Authors or retrieves a bound board key snapshot. */
internal class BoardKeyRefresher(
    private val sessionId: Long,
    private val selfId: String,
    private val state: BoardKeyEpoch,
    private val deadline: Long,
    private val current: () -> Boolean,
    private val now: () -> Long,
    private val wait: suspend (Long) -> Unit,
    private val read: suspend () -> ApiResult<BoardKeyResponse>,
    private val install: suspend (BoardKeyResponse) -> BoardSessionKeyStore.Snapshot,
    private val author:
        suspend (
        BoardKeyMetadata,
        BoardKeyControl,
        BoardSessionKeyStore.Snapshot,
    ) -> ApiResult<BoardKeyResponse>,
    private val retryAllowed: () -> Boolean = { true },
) {
    // mayAuthor is true only on the first pass from run. The check of an authored response passes
    // false, so authoring happens at most once per response.
    private suspend fun _consume(
        response: BoardKeyResponse,
        mayAuthor: Boolean,
    ): SessionKeyRefreshStep<BoardKeyControl> {
        // A stale session or a passed deadline yields another short poll, not an error.
        if (!current() || now() >= deadline) return SessionKeyRefreshStep.Again(PENDING_INTERVAL_MS)
        return try {
            // Once the epoch state is terminal, every response is rejected as an invalid envelope.
            if (state.snapshot().terminal) _invalid()
            val metadata = BoardKeyMetadata.parse(response, false) ?: _invalid()
            val control = response.control()
            val returnedSession = IntegrationDelegation.integer(response.session_id)
            // The response must name this session, carry base_epoch and key_pending, and list this
            // member among the recipients.
            if (returnedSession == null ||
                returnedSession != sessionId ||
                response.base_epoch == null ||
                response.key_pending == null ||
                !control.recipients.contains(selfId)
            ) {
                _invalid()
            }
            // The epoch is recorded before installation, so it is kept even if the ring check
            // below fails.
            state.observe(metadata.epoch, metadata.pending)
            val snapshot = install(response)
            // install suspends, so the session and deadline are checked again after it returns.
            if (!current() || now() >= deadline) return SessionKeyRefreshStep.Again(PENDING_INTERVAL_MS)
            val ring = snapshot.ring ?: _invalid()
            val snapshotGroup = snapshot.groupId
            // A ring behind the base is invalid. For example, head 4 with base 5 throws.
            if (snapshotGroup == null || snapshotGroup != metadata.groupId || ring.head < metadata.base) _invalid()
            // A ring ahead of the base (head 6, base 5) or an epoch below the floor is not ready.
            // It polls again, or fails with snapshot_not_ready when retries are off.
            if (ring.head > metadata.base || metadata.epoch < state.snapshot().floor) {
                return if (retryAllowed()) {
                    SessionKeyRefreshStep.Again(PENDING_INTERVAL_MS)
                } else {
                    SessionKeyRefreshStep.Done(
                        ApiResult.Error(
                            "snapshot_not_ready",
                            "snapshot_not_ready",
                        ),
                    )
                }
            }
            state.committed(metadata.base)
            if (!metadata.pending) {
                state.accept(metadata.epoch)
                SessionKeyRefreshStep.Done(ApiResult.Success(control))
            } else if (!mayAuthor || control.author != selfId) {
                SessionKeyRefreshStep.Again(PENDING_INTERVAL_MS)
            } else {
                when (val authored = author(metadata, control, snapshot)) {
                    is ApiResult.Success -> _consume(authored.data, false)
                    is ApiResult.Error ->
                        _retryDelay(authored)?.let { SessionKeyRefreshStep.Again(it) }
                            ?: SessionKeyRefreshStep.Done(authored)
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that it is never turned into an error result.
            if (e is CancellationException) throw e
            val code = if (e is GroupRosterReader.Failure) GroupRosterReads.errorCode(e) else SendErrorMapper.code(e)
            if (code == "invalid_e2ee_envelope") state.reject()
            // The exception's own transport error is kept when it has one.
            val error = (e as? E2EEEnvelopeException)?.transport ?: ApiResult.Error(code, code)
            _retryDelay(error)?.let { SessionKeyRefreshStep.Again(it) } ?: SessionKeyRefreshStep.Done(error)
        }
    }

    private fun _invalid(): Nothing = throw E2EEEnvelopeException("invalid_e2ee_envelope")

    // Returns null to stop retrying. For example, a RETRYABLE code with no hint waits 1000 ms, and
    // a network error waits 250 ms.
    private fun _retryDelay(error: ApiResult.Error): Long? =
        if (!retryAllowed()) {
            null
        } else {
            when (ErrorClassifier.kindOf(error.code)) {
                ErrorClass.RETRYABLE -> RetryAfterParser.parse(error.code)?.waitMs ?: RETRY_INTERVAL_MS
                ErrorClass.WAIT -> RetryAfterParser.parse(error.code)?.waitMs ?: PENDING_INTERVAL_MS
                ErrorClass.TERMINAL -> null
            }
        }

    suspend fun run(): ApiResult<BoardKeyControl> =
        SessionKeyRefresh(
            deadline,
            current,
            now,
            wait,
            read,
            ::_retryDelay,
            { _consume(it, true) },
            {
                state.reject("board_rotation_expired")
                ApiResult.Error(
                    "board_rotation_expired",
                    "board_rotation_expired",
                )
            },
            { ApiResult.Error("cancelled", "cancelled") },
        ).run()

    companion object {
        const val TOTAL_CAP_MS: Long = 65_000L
        const val PENDING_INTERVAL_MS: Long = 250L
        const val RETRY_INTERVAL_MS: Long = 1_000L
    }
}
