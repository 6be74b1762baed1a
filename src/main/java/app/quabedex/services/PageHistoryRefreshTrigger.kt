/*
 * Coalesces reload requests: each request cancels the pending one and schedules reload after 100
 * ms, so a burst yields one reload, skipped if allowed() is false at that time.
 */
package app.quabedex.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PageHistoryRefreshTrigger(
    private val scope: CoroutineScope,
    private val allowed: () -> Boolean,
    private val reload: () -> Unit,
) {
    private var pending: Job? = null
    private var retired = false

    fun request() {
        if (retired) return
        pending?.cancel()
        pending = scope.launch {
            delay(COALESCE_MS)
            if (!retired && allowed()) reload()
        }
    }

    /**
     * Once retired, later requests are ignored permanently.
     */
    fun retire() {
        retired = true
        pending?.cancel()
        pending = null
    }

    companion object {
        const val COALESCE_MS: Long = 100
    }
}
