package app.quabedex.findme

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Freshest-wins single-flight gate for expensive work with no reliable cancellation
 * handle: at most one lookup is active and at most one waits. Newer work denies older
 * pending work before it starts (the denied caller gets null); it does not stop a
 * lookup that is already running.
 */
class SingleFlightLookup(private val scope: CoroutineScope) {

    class _Request(val work: suspend () -> Any?) {
        val result = CompletableDeferred<Any?>()
    }

    private val lock = Any()
    private var busy = false
    private var pending: _Request? = null

    /**
     * The finally block hands the slot to the waiting request, or clears busy when none waits,
     * under the lock.
     */
    private fun _run(request: _Request) {
        scope.launch {
            try {
                request.result.complete(request.work())
            } catch (t: Exception) {
                request.result.completeExceptionally(t)
            } finally {
                val next = synchronized(lock) {
                    // Taking pending and clearing busy happen in one locked step, so a caller
                    // cannot slip between them and be lost.
                    pending.also { pending = null }.also { if (it == null) busy = false }
                }
                next?.let(::_run)
            }
        }
    }

    val isBusy: Boolean get() = synchronized(lock) { busy }

    suspend fun <T> lookup(work: suspend () -> T): T {
        val request = _Request(work)
        // When busy, the new request replaces any waiter; the replaced one is completed with null
        // outside the lock.
        val (activate, shouldStart) = synchronized(lock) {
            if (busy) {
                val superseded = pending
                pending = request
                superseded to false
            } else { busy = true; null to true }
        }
        // The superseded waiter gets null instead of a result.
        activate?.result?.complete(null)
        if (shouldStart) _run(request)
        return try {
            // The cast is unchecked, so a denied request returns null even when T is non-null.
            @Suppress("UNCHECKED_CAST") (request.result.await() as T)
        } finally {
            // A cancelled waiter removes itself so it is not started later.
            synchronized(lock) { if (pending === request) pending = null }
        }
    }
}
