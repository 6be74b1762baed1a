package app.quabedex.security

import app.quabedex.board.ApiLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs the automatic member list update in passes. The attempt is injected as a suspend lambda.
 * A trigger during a live pass queues exactly one follow-up, a cancelled loop starts nothing new,
 * and a retryable failure is retried with a bounded back-off.
 */
class RosterAutoSignLoop(
    private val scope: CoroutineScope,
    private val attempt: suspend () -> Attempt,
    private val log: (String) -> Unit,
    private val sleep: suspend (Long) -> Unit = { delay(it) },
    private val onSettled: () -> Unit = {},
) {
    enum class Attempt {
        /** The attempt finished and there is nothing to retry. */
        DONE,

        /** A recoverable failure; back off and try again. */
        RETRY,

        /** A non-recoverable failure; stop this pass. */
        STOP,
    }

    // Shared by trigger, cancel and the running drain, guarded by [lock].
    private val lock = Any()
    private var job: Job? = null
    private var again = false
    @Volatile
    private var cancelled = false

    /** True while a sync pass is in flight. */
    val running: Boolean get() = job?.isActive == true

    /** Kick off a pass, or, if one is already running, queue exactly one more after it finishes. */
    fun trigger() {
        synchronized(lock) {
            // Cancellation is permanent: nothing in this class clears the flag.
            if (cancelled) return
            if (running) {
                // Fold any further triggers into a single follow-up, so two passes never run at once.
                again = true
                return
            }
            job = scope.launch { _drain() }
        }
    }

    /** Cancel the loop: drop any queued follow-up and abort the in-flight pass. */
    fun cancel() {
        synchronized(lock) {
            cancelled = true
            again = false
            job?.cancel()
            job = null
        }
    }

    /** Run passes until no follow-up was queued. Reads `again` from within the launched coroutine. */
    private suspend fun _drain() {
        try {
            do {
                // Cleared before the round, so a trigger that arrives while the round runs sets it
                // again and earns one more pass.
                synchronized(lock) { again = false }
                _round()
            } while (synchronized(lock) { (again && !cancelled).also { if (!it) job = null } })
        } finally {
            // However the drain ends, report settled once.
            onSettled()
        }
    }

    private suspend fun _round() {
        var attempts = 0
        while (!cancelled) {
            attempts++
            val outcome = try {
                attempt()
            } catch (e: Exception) {
                // Rethrown so that cancel() really ends the coroutine instead of the cancellation
                // being logged and treated as STOP.
                if (e is CancellationException) throw e
                // Any other failure is logged and ends the pass.
                ApiLogger.logFailure(e, "Automatic member list update stopped type=", log)
                Attempt.STOP
            }
            when (outcome) {
                // DONE and STOP both end only this pass; the drain loop decides whether a queued
                // follow-up runs.
                Attempt.DONE -> return
                Attempt.STOP -> return
                Attempt.RETRY -> {
                    // A pass makes at most six attempts with five sleeps between them.
                    if (attempts >= AUTO_SIGN_MAX_ATTEMPTS) {
                        log("Automatic member list update gave up after $attempts attempts")
                        return
                    }
                    // Index attempts - 1 makes the first retry wait the start delay.
                    sleep(backoff(attempts - 1))
                }
            }
        }
    }

    /**
     * A serial holder for one reusable resource across passes: [get] returns the held resource,
     * creating it with [make] on first use, and [close] releases it and clears the holder so the
     * next [get] rebuilds it. It holds no lock.
     */
    class Session<S>(
        private val make: () -> S,
        private val release: (S) -> Unit,
    ) {
        private var current: S? = null

        /** The held [S], created via [make] on first use after construction or [close]. */
        fun get(): S = current ?: make().also { current = it }

        /** Release the held [S] (via [release]) and clear it so the next [get] rebuilds. Idempotent. */
        fun close() {
            // Releases only when something is held, so a second close does nothing.
            current?.let(release)
            current = null
        }
    }

    companion object {
        /** Attempts per pass before a retryable failure gives up. */
        const val AUTO_SIGN_MAX_ATTEMPTS = 6

        /** Initial back-off delay between attempts; doubles each retry, capped at a minute. */
        const val AUTO_SIGN_BACKOFF_START_MS: Long = 1_000L

        /** Upper bound on any single back-off delay. */
        const val AUTO_SIGN_BACKOFF_MAX_MS: Long = 60_000L

        /** Delay before retry [retryIndex] (0-based): start × 2^index, clamped to the max. */
        fun backoff(retryIndex: Int): Long {
            // Clamp the exponent before shifting: a left shift by >= 63 wraps Long to zero or a
            // negative, so a large retry index would compute a zero delay and defeat the cap.
            if (retryIndex >= 62) return AUTO_SIGN_BACKOFF_MAX_MS
            // Example: indices 0..4 give 1000, 2000, 4000, 8000 and 16000 ms; index 6 would give
            // 64000, clamped to 60000. With six attempts per pass, only indices 0..4 are ever
            // used.
            val raw = AUTO_SIGN_BACKOFF_START_MS shl retryIndex
            return if (raw > AUTO_SIGN_BACKOFF_MAX_MS) AUTO_SIGN_BACKOFF_MAX_MS else raw
        }
    }
}
