/*
 * Sets the owner's visible flag to false after awaiting TwoSecondDelayJob on the configured
 * dispatcher, but only when the flag was true.
 */
package app.quabedex.ui

import kotlinx.coroutines.withContext

private suspend fun flagResetJob(owner: HoldController, config: RosterScope) {
    if (owner.visible.value) {
        withContext(config.dispatcher) {
            TwoSecondDelayJob().invoke()
        }
        owner.visible.value = false
    }
}
