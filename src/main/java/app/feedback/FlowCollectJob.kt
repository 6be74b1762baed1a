/*
 * Ignores each emitted value itself and reruns message-queue processing per emission, suspending
 * until the flow completes.
 */
package app.feedback

import kotlinx.coroutines.flow.Flow

/**
 * Collects [flow], calling [GroupViewModel.processMessageQueue] for each emitted value.
 */
private suspend inline fun flowCollectJob(flow: Flow<Any?>, viewModel: GroupViewModel) {
    flow.collect {
        viewModel.processMessageQueue()
    }
}
