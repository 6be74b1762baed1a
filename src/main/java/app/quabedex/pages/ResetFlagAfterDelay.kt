/*
 * A suspending function object that does nothing unless the hold controller's inProgress flag is
 * set. When it is set, it switches to the owner's dispatcher, then sets the flag to false.
 */
package app.quabedex.pages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * When the in-progress flag is set, runs a block on the owner's dispatcher
 * and clears the flag afterwards.
 */
class ResetFlagAfterDelay(
    private val state: HoldController,
    private val owner: PageRefreshSource,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val inProgress = state.inProgress
        if (inProgress.value) {
            withContext(owner.dispatcher) {
            }
            inProgress.value = false
        }
    }
}
