/*
 * Runs one send attempt and gets a result from retry. A loaded result has its callback run, and an
 * error result starts a request: status goes to requesting, the action runs and data is loaded.
 * Status returns to idle and onResult gets the outcome on both the normal and the failing path.
 */
package app.quabedex.contacts

import app.tasks.PlaybackController
import app.quabedex.ui.PageTaskCallback

class SyncRunBlock(
    private val owner: SessionVerifier,
    private val retry: FlowCollectContinuation,
    private val lock: PlaybackController,
    private val action: () -> Unit,
    private val onResult: PageTaskCallback,
) {
    suspend fun run() {
        // Stays SendError unless a branch replaces it, so an early failure reports an error.
        var sendResult: SendResult = SendError

        try {
            owner.invoke()

            val result = retry.invoke(owner)

            owner.invoke()
            when (result) {
                is LoadedResult -> {
                    sendResult = SendCancelled
                    result.callback.invoke()
                }
                is ErrorResult -> {
                    lock.status.value = SendStatus.REQUESTING

                    action.invoke()

                    // The load runs in the context v4.p0_2.e, and the cast throws unless it yields
                    // a PendingRequest.
                    val loadResult = kotlinx.coroutines.withContext(v4.p0_2.e) {
                        RetentionLoadBlock(result).run()
                    } as PendingRequest

                    owner.invoke()

                    sendResult = loadResult.target

                    loadResult.continuation.invoke()
                }
            }
        } catch (e: Throwable) {
            // Resetting before rethrowing keeps status from staying on requesting after a failure.
            lock.status.value = SendStatus.IDLE
            onResult.invoke(sendResult)
            // an ended session finishes the run without an error
            if(e is SessionEndedException) {
                return
            }
            throw e
        }


        lock.status.value = SendStatus.IDLE

        onResult.invoke(sendResult)
    }
}
