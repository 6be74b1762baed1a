/*
 * Keeps a push-to-talk speaker lease alive by calling refresh in a loop until the lease stops
 * being current, refresh reports TERMINAL, or the local deadline passes; in that last case
 * onExpired fires at most once. A separate expiry coroutine wakes at the deadline, so expiry still
 * fires while a refresh call is blocked on IO.
 */
package app.quabedex.ptt

import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

internal const val SPEAKER_LEASE_SERVER_TTL_MS: Long = 30_000L

/**
 * One second below SPEAKER_LEASE_SERVER_TTL_MS.
 */
internal const val SPEAKER_LEASE_CONFIRMED_MS: Long = 29_000L

private const val SPEAKER_LEASE_REFRESH_MS: Long = 10_000L

private const val SPEAKER_LEASE_RETRY_MS: Long = 1_000L

internal suspend fun maintainPttSpeakerLease(
    isCurrent: () -> Boolean,
    refresh: suspend () -> PttLeaseRefreshResult,
    initialRequestAt: Long? = null,
    onExpired: () -> Unit = {},
    now: () -> Long = { SystemClock.elapsedRealtime() },
    wait: suspend (Long) -> Unit = { delay(it) },
    waitForExpiry: suspend (Long) -> Unit = { delay(it) },
) = coroutineScope {
    // The deadline counts from when the request was sent; a request at 1000 ms gives 30000 ms.
    var deadline = (initialRequestAt ?: now()) + SPEAKER_LEASE_CONFIRMED_MS
    var expired = false
    var expiryRunner: Job? = null

    fun expire() {
        if (!expired && isCurrent()) {
            expired = true
            onExpired()
        }
    }

    // Fires expire() once the current deadline passes, unless the deadline has been renewed meanwhile.
    fun armExpiry() {
        expiryRunner?.cancel()
        // A runner captured before a renewal sees ownedDeadline != deadline and does nothing.
        val ownedDeadline = deadline
        expiryRunner = launch {
            waitForExpiry(max(0L, ownedDeadline - now()))
            if (ownedDeadline == deadline && now() >= deadline) expire()
        }
    }

    armExpiry()
    var interval = SPEAKER_LEASE_REFRESH_MS
    try {
        while (isActive && isCurrent()) {
            if (expired || now() >= deadline) {
                expire()
                break
            }
            // The wait is capped at the remaining time, so the loop never sleeps past the
            // deadline.
            wait(min(interval, deadline - now()))
            if (!isActive || !isCurrent()) break
            if (expired || now() >= deadline) {
                expire()
                break
            }
            // Taken before the call, so a renewal counts from when the request left rather than
            // from when the reply arrived.
            val requestUptime = now()
            val result = withContext(Dispatchers.IO) { refresh() }
            if (!isActive || !isCurrent()) break
            if (expired || now() >= deadline) {
                expire()
                break
            }
            when (result) {
                PttLeaseRefreshResult.RENEWED -> {
                    deadline = requestUptime + SPEAKER_LEASE_CONFIRMED_MS
                    armExpiry()
                    interval = SPEAKER_LEASE_REFRESH_MS
                }
                // The deadline is not moved, so these one-second retries stop once it passes.
                PttLeaseRefreshResult.TEMPORARY_FAILURE -> interval = SPEAKER_LEASE_RETRY_MS
                PttLeaseRefreshResult.TERMINAL -> break
            }
        }
    } finally {
        // Stops the runner from calling onExpired after this function returns.
        expiryRunner?.cancel()
    }
}
