/*
 * Sets the poll delays for a pending key and for a temporary failure, and decides which errors
 * justify another attempt.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult

/** Poll intervals for a pending key and for a retry after a temporary failure. */
internal object PttKeyPolling {
    const val PENDING_INTERVAL_MS = 250L
    const val RETRY_INTERVAL_MS = 1_000L

    /** Temporary transport failures and a still-pending key are worth retrying. */
    fun retryable(error: ApiResult.Error): Boolean =
        pttTransportFailureIsTemporary(error.code) || error.code == "ptt_key_pending"
}
