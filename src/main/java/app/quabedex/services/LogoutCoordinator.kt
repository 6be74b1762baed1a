/*
 * Logs out the current session in one pass, and retries while history storage is busy. The session
 * is read under the lock, then one pass clears history, then credentials, then retires the
 * session. On BUSY the result is reported and a single retry coroutine re-attempts on the IO
 * dispatcher, waiting at most 200 ms each time, until 2 s after the first attempt. Every attempt
 * holds both the monitor and SessionPinLock. An attempt whose session is no longer current returns
 * RETIRED without touching storage. A retired session waits in pending until completePending
 * finishes it, on both the direct path and the retry path.
 */
package app.quabedex.services

import app.quabedex.findme.HistoryClearResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One logout transaction.
 *
 * Credentials are never touched before history: they are cleared only after
 * the history clear succeeds, so a failed logout still leaves the session in
 * place to retry.
 *
 * The old session is retired only after clear/save both succeed, and is
 * finished afterwards through [completePending].
 */
internal class LogoutCoordinator<A : Any>(
    private val monitor: Any,
    private val scope: CoroutineScope,
    private val current: () -> A?,
    private val clearHistory: () -> HistoryClearResult,
    private val clearCredentials: (A) -> Boolean,
    private val retire: (A) -> Unit,
    private val finish: (A) -> Unit,
    private val report: (LogoutResult) -> Unit,
    private val nowMillis: () -> Long = { System.nanoTime() / 1_000_000 },
    private val io: CoroutineDispatcher = Dispatchers.IO,
    private val main: CoroutineDispatcher = Dispatchers.Main,
    private val log: (String) -> Unit = { message ->
        Logger.warning(message, "Logout")
    },
) {
    // Set only inside attemptLocked, right after retire succeeds, and cleared by completePending;
    // both happen under locked.
    private var pending: A? = null
    // logout does not launch a second retry while this job is still active.
    private var retryJob: Job? = null

    // The retry loop calls ensureActive after every delay, so a cancelled retry never starts
    // another attempt.
    fun cancelRetry() {
        retryJob?.cancel()
        retryJob = null
    }

    // Clearing pending before calling finish means a second call finds null, so each retired
    // session is finished at most once.
    fun completePending() {
        locked {
            pending?.let { session ->
                pending = null
                finish(session)
            }
        }
    }

    fun logout() {
        // With no current session, logout returns without reporting anything.
        val session = locked { current() } ?: return
        // This start time anchors the whole retry budget, so later attempts get only what remains
        // of the 2 s.
        val startedAt = nowMillis()
        // A null deadline means the first attempt is never refused for running out of budget.
        val result = attempt(session, deadline = null)
        when (result) {
            LogoutResult.COMPLETE -> completePending()
            LogoutResult.BUSY -> {
                report(result)
                // A second BUSY logout while a retry is still running reports again but reuses the
                // existing job.
                if (retryJob?.isActive != true) {
                    retryJob = scope.launch(main) {
                        retryLogout(session, startedAt)
                    }
                }
            }
            LogoutResult.STORAGE_FAILED -> report(result)
            LogoutResult.RETIRED -> log("Logout skipped: login already changed")
        }
    }

    private suspend fun retryLogout(session: A, startedAt: Long) {
        val result = withContext(io) {
            var latest = LogoutResult.BUSY
            while (latest == LogoutResult.BUSY) {
                // For example, with startedAt 1000 and a current time of 1900, remaining is 100,
                // so the wait is 100 ms rather than 200.
                val remaining = CLEAR_RETRY_TOTAL_MS - (nowMillis() - startedAt)
                if (remaining <= 0) break
                delay(minOf(CLEAR_RETRY_INTERVAL_MS, remaining))
                currentCoroutineContext().ensureActive()
                // This check is repeated after the delay because the wait can overrun the budget.
                if (nowMillis() - startedAt > CLEAR_RETRY_TOTAL_MS) break
                // Passing startedAt as the deadline makes attemptLocked check the budget again
                // once it holds the lock.
                latest = attempt(session, deadline = startedAt)
            }
            latest
        }

        // A storage failure is only reported while the same session is still current.
        withContext<Unit>(main) {
            when (result) {
                LogoutResult.COMPLETE -> completePending()
                LogoutResult.BUSY -> log(
                    "Logout retry budget exhausted: history still busy; login kept",
                )
                LogoutResult.STORAGE_FAILED -> {
                    if (locked { current() === session }) report(result)
                }
                LogoutResult.RETIRED -> log("Logout retry stopped: login already changed")
            }
        }
    }

    /**
     * Runs one clear attempt for [session]; a session that is no longer current
     * yields [LogoutResult.RETIRED].
     */
    private fun attempt(session: A, deadline: Long?): LogoutResult {
        return locked {
            attemptLocked(session, deadline)
        }
    }

    private fun attemptLocked(session: A, deadline: Long?): LogoutResult {
        // The identity check catches a session that was replaced, even by an equal one, so it is
        // never cleared or retired.
        if (current() !== session) return LogoutResult.RETIRED
        deadline?.let {
            // An attempt over the budget returns BUSY without calling into storage.
            if (nowMillis() - it > CLEAR_RETRY_TOTAL_MS) return LogoutResult.BUSY
        }
        // pending is set only after retire returns, so a session that was not retired is never
        // finished.
        return LogoutPersistence.complete(
            clearHistory = clearHistory,
            clearCredentials = { clearCredentials(session) },
            retire = {
                retire(session)
                pending = session
            },
        )
    }

    // Holds both the monitor and the session pin lock while running [block].
    private fun <T> locked(block: () -> T): T =
        synchronized(monitor) {
            // The monitor is always taken before SessionPinLock, so every locked caller acquires
            // them in the same order.
            SessionPinLock.withLock(block)
        }

    companion object {
        // Longest single wait between retries.
        const val CLEAR_RETRY_INTERVAL_MS = 200L
        // Total retry budget, measured from the first attempt.
        const val CLEAR_RETRY_TOTAL_MS = 2_000L
    }
}
