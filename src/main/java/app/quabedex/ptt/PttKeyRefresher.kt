/*
 * Drives a two-phase key refresh. An optional rotate call must return metadata matching the
 * expected context with at least the minimum epoch. Then key reads repeat until a key is installed
 * or a terminal error ends the loop. Both phases build SessionKeyRefresh with the same deadline,
 * clock, wait and currency check. A pending key is held through suspendKey, and non-authors
 * re-read it every 250 ms. The author completes it and, on failure, follows the rotation cycle's
 * decision.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult
import app.quabedex.services.SessionKeyRefresh
import app.quabedex.services.SessionKeyRefreshStep

/** Polls the session key until it has the expected context and epoch, optionally rotating it first. */
class PttKeyRefresher(
    private val selfId: String,
    private val context: String,
    private val minimumEpoch: Long,
    private val deadline: Long,
    private val isCurrent: () -> Boolean,
    private val now: () -> Long,
    private val wait: suspend (Long) -> Unit,
    private val rotate: (suspend () -> ApiResult<Map<String, Any?>>)?,
    private val readKey: suspend () -> ApiResult<Map<String, Any?>>,
    private val install: suspend (Map<String, Any?>) -> PttApi.IncomingSessionKeyResult,
    private val suspendKey: (Long) -> Unit,
    private val author: suspend (PttKeyMetadata, List<PttMember>) -> PttAuthorResult,
    private val parseMembers: (Map<String, Any?>) -> List<PttMember>
) {
    // The rotation started 65 s before the deadline.
    private val startedAt = deadline - 65_000L

    suspend fun run(): ApiResult<List<PttMember>> {
        rotate?.let { chain ->
            val result = _loop<Unit>(chain) { payload ->
                val metadata = PttKeyMetadata.parse(payload)
                SessionKeyRefreshStep.Done(
                    if (metadata != null && metadata.context == context && metadata.epoch >= minimumEpoch)
                        ApiResult.Success(Unit)
                    else mismatch()
                )
            }.run()
            // A failed rotation ends the run, so the read phase starts only after the rotated
            // key's metadata checks out.
            if (result is ApiResult.Error) return result
        }
        return _loop(readKey, this::_consume).run()
    }

    /**
     * Metadata is checked before members are parsed, and membership before installing. As a
     * result, install is never reached here for a mismatched key or one whose roster lacks self.
     */
    private suspend fun _consume(payload: Map<String, Any?>): SessionKeyRefreshStep<List<PttMember>> {
        val metadata = PttKeyMetadata.parse(payload)
            ?: return SessionKeyRefreshStep.Done(ApiResult.Error("malformed", "Invalid key metadata"))
        if (metadata.context != context || metadata.epoch < minimumEpoch) {
            return SessionKeyRefreshStep.Done(mismatch())
        }
        val members = parseMembers(payload)
        if (members.none { it.safeId == selfId }) {
            return SessionKeyRefreshStep.Done(ApiResult.Error("not_in_session", "Session membership changed"))
        }
        // A non-pending key always ends the loop. INSTALLED yields the parsed members, and any
        // other install result becomes an error.
        if (!metadata.pending) {
            return SessionKeyRefreshStep.Done(when (val result = install(payload)) {
                PttApi.IncomingSessionKeyResult.INSTALLED -> ApiResult.Success(members)
                else -> PttApi.keyInstallError(result)
            })
        }

        // Pending key: hold this epoch; only its author completes it, everyone else polls again.
        suspendKey(metadata.epoch)
        // Non-authors wait 250 ms and re-read, because only the author's branch calls author to
        // finish a pending epoch.
        if (metadata.authorId != selfId) return SessionKeyRefreshStep.Again(PttKeyPolling.PENDING_INTERVAL_MS)
        return when (val result = author(metadata, members)) {
            is PttAuthorResult.Installed -> SessionKeyRefreshStep.Done(ApiResult.Success(result.members))
            is PttAuthorResult.Failed -> {
                val transport = result.error
                // Temporary transport failures and a still-pending key retry after 1 s without
                // consulting the rotation cycle.
                if (PttKeyPolling.retryable(transport)) return SessionKeyRefreshStep.Again(PttKeyPolling.RETRY_INTERVAL_MS)
                // Elapsed time is measured from startedAt, 65 s before the deadline. For example,
                // with a deadline of 100000 and now at 50000, startedAt is 35000 and the cycle
                // sees 15000 ms.
                val action = PttRotationCycle.decide(now() - startedAt, PttRotationCycle.rekeyEvent(transport))
                when (action) {
                    PttRotationCycle.Action.DISCARD_CANDIDATE_KEEP_POLLING,
                    PttRotationCycle.Action.REREAD_KEY -> SessionKeyRefreshStep.Again(PttKeyPolling.PENDING_INTERVAL_MS)
                    PttRotationCycle.Action.KEEP_POLLING -> SessionKeyRefreshStep.Again(PttKeyPolling.PENDING_INTERVAL_MS)
                    // Ending the session reports expiry once the deadline has passed, and the
                    // author's own error otherwise.
                    PttRotationCycle.Action.END_SESSION -> SessionKeyRefreshStep.Done(
                        if (now() >= deadline) expired() else transport
                    )
                    // FAIL_REKEY and INSTALL_KEY both stop with the author's error rather than
                    // polling again.
                    PttRotationCycle.Action.FAIL_REKEY, PttRotationCycle.Action.INSTALL_KEY -> SessionKeyRefreshStep.Done(transport)
                }
            }
        }
    }

    private fun expired(): ApiResult.Error = ApiResult.Error("ptt_rotation_expired", "Key rotation exceeded the client cap")

    private fun retired(): ApiResult.Error = ApiResult.Error("not_logged_in", "Please login first")

    /**
     * Builds one SessionKeyRefresh from a fetch and a consume step. Retryable fetch errors get a 1
     * s delay and all others a null delay. expired and retired are passed in as its error
     * builders.
     */
    private fun <T> _loop(
        conditional: suspend () -> ApiResult<Map<String, Any?>>,
        consume: suspend (Map<String, Any?>) -> SessionKeyRefreshStep<T>
    ): SessionKeyRefresh<Map<String, Any?>, T> = SessionKeyRefresh(
        deadline = deadline,
        isCurrent = isCurrent,
        now = now,
        wait = wait,
        read = conditional,
        retryDelay = { if (PttKeyPolling.retryable(it)) PttKeyPolling.RETRY_INTERVAL_MS else null },
        consume = consume,
        expired = ::expired,
        retired = ::retired
    )

    /**
     * Returned when rotated metadata is unparsable or off target, and when a read key's context
     * differs or its epoch is below minimumEpoch.
     */
    private fun mismatch(): ApiResult.Error = ApiResult.Error("ptt_key_epoch_mismatch", "Key epoch changed")
}
