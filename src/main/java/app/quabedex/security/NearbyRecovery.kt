/*
 * Tracks bounded retries: failed() schedules up to three delayed retries, takeRetry() consumes one
 * once it is due, and available() or clear() reset the count.
 */
package app.quabedex.security

internal class NearbyRecovery {
    private var retryAt: Long? = null
    private var attempts = 0

    fun failed(now: Long) {
        retryAt = if (attempts < MAX_ATTEMPTS) {
            attempts += 1
            now + RETRY_MS
        } else {
            // After three scheduled retries, the next failure stops retrying until a reset.
            null
        }
    }

    fun available() {
        attempts = 0
        // A due time of zero lets the next takeRetry succeed at once for any non-negative now.
        retryAt = 0L
    }

    fun takeRetry(now: Long): Boolean {
        val due = retryAt ?: return false
        if (now < due) return false
        retryAt = null
        return true
    }

    fun clear() {
        attempts = 0
        retryAt = null
    }

    fun canRetry(): Boolean = retryAt != null

    companion object {
        const val MAX_ATTEMPTS = 3
        const val RETRY_MS = 5_000L
    }
}
