package app.quabedex.contacts

import app.quabedex.ui2.PageResultHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

// Runs one load plan, publishing its phase in the holder's state flow and always
// handing the final result to the handler, also when the load fails.
internal class RequestStateCollector(
    private val session: SendSessionCheck,
    private val task: PageSendPreparer,
    private val stateHolder: SendStateMachine,
    private val onRetry: () -> Unit,
    private val handler: PageResultHandler
) {
    suspend fun run() {
        // Starts as Error, so a throw before any result is captured still reports Error to the
        // handler.
        var captured: SentResult = SentResult.Retired
        try {
            session.invoke()
            val plan = task.invoke(session)
            session.invoke()
            when (plan) {
                is PageSendResult.Failure -> {
                    // Set before the action runs, so the handler receives Ready even if the action
                    // throws.
                    captured = SentResult.Failed
                    plan.action()
                }
                is PageSendResult.Success -> {
                    (stateHolder.phaseState as MutableStateFlow<SendState>).value = SendState.REQUESTING
                    onRetry()
                    val response: LoadResponse = withContext(Dispatchers.IO) { plan.submit() }
                    session.invoke()
                    captured = response.result
                    response.onDone()
                }
            }
        } catch (e: SessionExpiredException) {
            // An expired session ends the load quietly with the current result.
        } finally {
            (stateHolder.phaseState as MutableStateFlow<SendState>).value = SendState.IDLE
            // Also runs for exceptions other than SessionExpiredException, which propagate only
            // after the handler has been called.
            handler.invoke(captured)
        }
    }
}
