/*
 * Serializes opening and closing of one audio resource of type R, tagging each open with a rising
 * generation number so that stale stop requests can be told apart from current ones. start first
 * marks its new generation active, then takes the mutex on the IO dispatcher, closes any held
 * resource and opens the new one. stop and stopIfCurrent clear the active mark at once and queue
 * the close on the scope without waiting for it. By default every instance shares one mutex and
 * one scope, so opens and closes across instances never overlap.
 */
package app.quabedex.ptt

import app.quabedex.services.loggedScope
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * One serialized, generation-gated owner for the platform audio resource lifecycle.
 */
internal class PttAudioLifecycle<R : Any>(
    private val mutex: Mutex = sharedMutex,
    private val scope: CoroutineScope = sharedScope,
    private val io: CoroutineDispatcher = Dispatchers.IO,
    private val close: suspend (R) -> Unit,
) {
    companion object {
        private val sharedMutex = Mutex()
        private val sharedScope by lazy { loggedScope(Dispatchers.IO, "PttAudioLifecycle") }
    }

    private val generations = AtomicLong()
    @Volatile
    private var activeGeneration = 0L
    private var current: R? = null
    private var currentGeneration = 0L

    /**
     * Zero means no generation, so isActive(0) is always false. After start returns 3, isActive(3)
     * stays true until a stop or a later start replaces it.
     */
    fun isActive(generation: Long): Boolean =
        generation != 0L && activeGeneration == generation

    suspend fun start(open: suspend (Long) -> R?): Long {
        val generation = generations.incrementAndGet()
        // Set before waiting on the lock so that a later stopIfCurrent for an older generation
        // already returns null.
        synchronized(this) { activeGeneration = generation }
        var opened = false
        mutex.withLock {
            // NonCancellable keeps a cancelled caller from leaving a close-then-open sequence half
            // done.
            withContext(NonCancellable + io) {
                try {
                    closeCurrent()
                    current = open(generation)
                    currentGeneration = generation
                    opened = true
                } finally {
                    synchronized(this@PttAudioLifecycle) {
                        // If open throws, the generation is withdrawn, unless a newer start or a
                        // stop has already replaced it.
                        if (!opened && activeGeneration == generation) activeGeneration = 0L
                    }
                }
            }
        }
        return generation
    }

    fun stop(): Job {
        // Cleared right away so isActive turns false before the queued close runs.
        activeGeneration = 0L
        return enqueue {
            closeCurrent()
        }
    }

    fun stopIfCurrent(generation: Long, afterClose: () -> Unit = {}): Job? {
        synchronized(this) {
            // A zero or superseded generation gets null, so a late stop from an old session cannot
            // end a newer one.
            if (!isActive(generation)) return null
            activeGeneration = 0L
        }
        return enqueue {
            // The held resource may belong to a later start, or there may be none; afterClose runs
            // in either case.
            if (currentGeneration == generation) closeCurrent()
            afterClose()
        }
    }

    private suspend fun closeCurrent() {
        val resource = current ?: return
        // Fields are cleared before close runs, so a close that throws still leaves nothing held.
        current = null
        currentGeneration = 0L
        close(resource)
    }

    private fun enqueue(action: suspend () -> Unit): Job =
        scope.launch(Dispatchers.Unconfined, start = CoroutineStart.UNDISPATCHED) {
            mutex.withLock {
                withContext(NonCancellable + io) { action() }
            }
        }
}
