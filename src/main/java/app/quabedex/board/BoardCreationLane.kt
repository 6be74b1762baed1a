/*
 * Runs board-creation work one call at a time. Each run records its own job as current, cancels
 * the previous job and waits for it to end, then runs its work only if it is still active itself.
 * cancel() stops whichever run is current.
 */
package app.quabedex.board

import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Serializes board creation: a newer run cancels the previous one and waits
 * for it to finish before starting its own work.
 */
class BoardCreationLane {
    /**
     * The job of the most recent run. It is cleared only by that same run when it finishes.
     */
    private var current: Job? = null

    fun cancel() {
        current?.cancel()
    }

    suspend fun <T> run(work: suspend () -> T): T = coroutineScope {
        val mine = coroutineContext[Job]
        val previous = current
        current = mine
        try {
            // The wait runs as NonCancellable so the previous run is always fully finished, even
            // if this run is cancelled while waiting.
            withContext(NonCancellable) { previous?.cancelAndJoin() }
            // The run checks its own cancellation only after the wait, so a run replaced during
            // the wait throws here instead of starting work.
            coroutineContext.ensureActive()
            work()
        } finally {
            // The run clears current only if no newer run has replaced it, so it never erases a
            // later run's job.
            if (current === mine) current = null
        }
    }
}
