package app.quabedex.contacts

import app.quabedex.ui2.PageResultHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

// Runs one load plan, publishing its phase in the holder's state flow and always
// handing the final result to the handler, also when the load fails.
internal class RequestStateCollector(
    private val session: SessionFlags,
    private val task: PageLoadTask,
    private val stateHolder: com.google.crypto.tink.internal.r_2,
    private val onRetry: () -> Unit,
    private val handler: PageResultHandler
) {
    suspend fun run() {
        // Starts as Error, so a throw before any result is captured still reports Error to the
        // handler.
        var captured: SessionStore = SessionStore.Error
        try {
            session.invoke()
            val plan = task.invoke(session)
            session.invoke()
            when (plan) {
                is DirectLoad -> {
                    // Set before the action runs, so the handler receives Ready even if the action
                    // throws.
                    captured = SessionStore.Ready
                    plan.action()
                }
                is InteractiveLoad -> {
                    (stateHolder.f as MutableStateFlow<LoadPhase>).value = LoadPhase.REQUESTING
                    onRetry()
                    val response: LoadResponse = withContext(v4.q0_2.d, InteractiveLoadTask(plan, null))
                    session.invoke()
                    captured = response.result
                    response.onDone()
                }
            }
        } catch (e: SessionExpiredException) {
            // An expired session ends the load quietly with the current result.
        } finally {
            (stateHolder.f as MutableStateFlow<LoadPhase>).value = LoadPhase.IDLE
            // Also runs for exceptions other than SessionExpiredException, which propagate only
            // after the handler has been called.
            handler.invoke(captured)
        }
    }
}
