package app.quabedex.ptt

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job

/**
 * Tracks per-key jobs and lets a caller wait for them to finish.
 */
class PttReleaseBarrier {

    private val jobs = mutableMapOf<Long, MutableSet<Job>>()

    // Suspends until no other unfinished job remains for key or condition is no longer true.
    suspend fun await(
      key: Long,
      condition: () -> Boolean = { true },
    ) {
        val self = coroutineContext[Job]
        while (condition()) {
            // The caller's own job is skipped so a tracked job that awaits its key does not join
            // itself. The lock is released before join() so completion callbacks can remove
            // finished jobs.
            val job = synchronized(jobs) { jobs[key]?.firstOrNull { it !== self && !it.isCompleted } }
                ?: return
            job.join()
        }
    }

    // The completion callback removes the job, and the key once no job is left for it.
    fun track(key: Long, job: Job) {
        // If the job has already completed, invokeOnCompletion runs the callback at once, so the
        // entry is removed again.
        synchronized(jobs) { jobs.getOrPut(key) { mutableSetOf() }.add(job) }
        job.invokeOnCompletion {
            synchronized(jobs) {
                jobs[key]?.apply {
                    remove(job)
                    if (isEmpty()) jobs.remove(key)
                }
            }
        }
    }
}

// Waits for the key's jobs while the fence is current, then runs block; a result that became stale goes to onStale instead of onDone.
internal suspend fun <T> pttJoinForPresentation(
  barrier: PttReleaseBarrier,
  key: Long,
  fence: PttPresentationFence,
  generation: Long,
  block: suspend () -> T,
  onStale: (T) -> Unit,
  onDone: suspend (T) -> Unit,
) {
    barrier.await(key) { fence.isCurrent(generation) }
    // The wait can end because the fence moved on rather than because the jobs finished, so this
    // is checked again before block runs.
    if (!fence.isCurrent(generation)) return
    val result = block()
    if (!fence.isCurrent(generation)) {
        onStale(result)
        return
    }
    onDone(result)
}
