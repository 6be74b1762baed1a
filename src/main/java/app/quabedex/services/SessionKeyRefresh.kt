/*
 * Repeats a read until it yields a final result. An error becomes a retry when retryDelay returns
 * a delay, and consume decides what to do with successful data. Each read, consume and wait is
 * bracketed by _failure, so a retired session or a passed deadline ends the loop with the matching
 * error.
 */
package app.quabedex.services

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Reads until [consume] or [retryDelay] yields a final result, checking
 * [isCurrent] and the deadline before and after each suspension.
 */
internal class SessionKeyRefresh<W, T>(
    private val deadline: Long,
    private val isCurrent: () -> Boolean,
    private val now: () -> Long,
    private val wait: suspend (Long) -> Unit,
    private val read: suspend () -> ApiResult<W>,
    private val retryDelay: (ApiResult.Error) -> Long?,
    private val consume: suspend (W) -> SessionKeyRefreshStep<T>,
    private val expired: () -> ApiResult.Error,
    private val retired: () -> ApiResult.Error,
) {
    suspend fun run(): ApiResult<T> {
        _failure()?.let { return it }
        var response = read()
        while (true) {
            _failure()?.let { return it }
            val step = when (response) {
                is ApiResult.Error -> retryDelay(response)?.let {
                    SessionKeyRefreshStep.Again(it)
                } ?: SessionKeyRefreshStep.Done(response)
                is ApiResult.Success -> consume(response.data)
            }
            _failure()?.let { return it }
            when (step) {
                is SessionKeyRefreshStep.Done -> return step.result
                is SessionKeyRefreshStep.Again -> {
                    // A non-positive delay throws IllegalArgumentException rather than looping
                    // without waiting.
                    require(step.delayMs > 0)
                    val remaining = deadline - now()
                    if (remaining <= 0) return expired()
                    // Never waits past the deadline: with delayMs 500 and 200 ms left, it waits
                    // 200, and the next _failure check then returns expired.
                    wait(minOf(step.delayMs, remaining))
                    _failure()?.let { return it }
                    response = read()
                }
            }
        }
    }

    private suspend fun _failure(): ApiResult.Error? {
        // Do not replace cooperative shutdown with an authorization error.
        currentCoroutineContext().ensureActive()
        // Retirement is checked before the deadline, so a stale session reports retired even when
        // time has also run out.
        return when {
            !isCurrent() -> retired()
            now() >= deadline -> expired()
            else -> null
        }
    }
}
