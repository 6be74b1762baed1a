/*
 * Serializes ping-history writes and reads through one bounded channel, which a single worker
 * coroutine drains on the io dispatcher in submission order. Each Write captures the session and
 * PingHistoryStore.generation when it is queued. The worker passes that generation, a same-session
 * check and the action to PingHistoryStore.writeIfCurrent. Applied writes are confirmed on the
 * delivery dispatcher, where session and generation are checked again before committed and
 * onCommitted fire.
 */
package app.quabedex.findme

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

class PingHistoryWrites(
    scope: CoroutineScope,
    private val currentSession: () -> AuthSession? = { AuthMgr.session },
    io: CoroutineDispatcher = Dispatchers.IO,
    private val delivery: CoroutineDispatcher = Dispatchers.Main.immediate,
    private val report: (Exception) -> Unit = PingHistoryStore::reportUnavailable,
    private val committed: () -> Unit,
) {
    // One queued action, pinned by auth and generation to the state seen when it was queued;
    // rejected fires if it is dropped or fails.
    data class Write(
        val auth: AuthSession,
        val generation: Long,
        val action: () -> Boolean,
        val rejected: (Exception) -> Unit = {},
        val onCommitted: () -> Unit = {},
    )

    // Elements the channel drops without delivering are rejected with the retired error.
    private val queue = Channel<Write>(
        CAPACITY,
        onUndeliveredElement = {
            it.rejected(IllegalStateException("ping_history_write_retired"))
        },
    )

    // Wraps read as a Write whose action returns false, so it runs after every write already
    // queued and observes their effects.
    suspend fun <T> readAfterWrites(read: () -> T): T {
        val auth = currentSession() ?: throw IllegalStateException("ping_history_no_session")
        val caller = coroutineContext[Job]
        val result = CompletableDeferred<T>()
        val write = Write(
            auth = auth,
            generation = PingHistoryStore.generation,
            action = {
                if (result.isActive && caller?.isActive != false) result.complete(read())
                false
            },
            rejected = { result.completeExceptionally(it) },
        )
        if (!queue.trySend(write).isSuccess) {
            val error = IllegalStateException("ping_history_queue_unavailable")
            report(error)
            throw error
        }
        // Cancelling in finally makes result inactive once the caller stops waiting, so a
        // still-queued read does nothing.
        return try { result.await() } finally { result.cancel() }
    }

    init {
        // When this worker completes, whether normally, by failure or by cancellation, the queue
        // is cancelled, buffered elements are rejected and later sends see isClosed.
        scope.launch(io) {
            for (write in queue) {
                try {
                    // Set only inside the block, so it shows whether writeIfCurrent ran the action
                    // at all.
                    var completed = false
                    val applied = PingHistoryStore.writeIfCurrent(
                        write.generation,
                        { currentSession() === write.auth },
                        {
                            completed = true
                            write.action()
                        },
                    )
                    // If the block never ran, the submitter is told the write was retired.
                    if (!completed) write.rejected(IllegalStateException("ping_history_write_retired"))
                    if (applied) {
                        // Either value may change between the io write and this switch, so both
                        // are checked again.
                        withContext(delivery) {
                            if (
                                currentSession() === write.auth &&
                                PingHistoryStore.generation == write.generation
                            ) {
                                committed()
                                write.onCommitted()
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation rejects the write and rethrows, which ends the loop; other
                    // exceptions are reported and the loop goes on.
                    write.rejected(e)
                    throw e
                } catch (e: Exception) {
                    write.rejected(e)
                    report(e)
                }
            }
        }.invokeOnCompletion { queue.cancel() }
    }

    // Returns false when there is no session or the queue is full or closed; only the full and
    // closed cases are reported.
    fun submit(onCommitted: () -> Unit = {}, action: () -> Boolean): Boolean {
        val auth = currentSession() ?: return false
        return (queue.trySend(
            Write(auth, PingHistoryStore.generation, action, onCommitted = onCommitted)
        ).isSuccess).also { accepted -> if (!accepted) report(IllegalStateException("ping_history_queue_unavailable")) }
    }

    companion object { const val CAPACITY = 64 }
}
