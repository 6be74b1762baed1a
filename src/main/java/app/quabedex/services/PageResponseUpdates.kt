/*
 * Wraps API calls so that each successful result advances a shared revision; error results leave
 * it unchanged. PageRefreshRequest compares this revision before and after its work.
 */
package app.quabedex.services

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Counts successful page responses; each success advances the revision atomically. */
internal class PageResponseUpdates {
    private val _revision = MutableStateFlow(0L)
    val revision: StateFlow<Long> = _revision.asStateFlow()

    suspend fun <T> respond(block: suspend () -> ApiResult<T>): ApiResult<T> {
        val result = block()
        if (result is ApiResult.Success<*>) {
            // Retries if another success changed the value between the read and the set, so no
            // increment is lost.
            while (true) {
                val current = _revision.value
                if (_revision.compareAndSet(current, current + 1)) break
            }
        }
        return result
    }

    companion object {
        val shared = PageResponseUpdates()
    }
}
