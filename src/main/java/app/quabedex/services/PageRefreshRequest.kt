/*
 * Tags each load with a new generation and the current shared response revision, and discards
 * stale results.
 */
package app.quabedex.services

import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/** Admits only the newest refresh for a page and only when no page response landed meanwhile. */
internal class PageRefreshRequest(private val updates: PageResponseUpdates = PageResponseUpdates.shared) {
    private var generation = 0L

    fun invalidate() { generation++ }

    /** Inside a load's block: whether that load is still the current request (no invalidate or newer load since). */
    fun stillCurrent(): () -> Boolean {
        val request = generation
        return { request == generation }
    }

    suspend fun <T> load(block: suspend () -> T): T? {
        val request = ++generation
        val revision = updates.revision.value
        val value = block()
        // A cancelled caller throws here instead of receiving null.
        coroutineContext.ensureActive()
        // Null if invalidate, a newer load, or a successful response happened meanwhile.
        return value.takeIf { request == generation && revision == updates.revision.value }
    }
}
