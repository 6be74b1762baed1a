/*
 * Copies the source's cooldownRemaining into the holder's state flow, over and over, until the
 * calling coroutine is cancelled.
 */
package app.quabedex.contacts

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

private suspend inline fun tickCooldown(holder: CooldownHolder) {
    // Refreshes the remaining cooldown once per second.
    while (true) {
        val currentState = holder.state
        currentState.update {
            it.copy(cooldownRemaining = holder.source.cooldownRemaining)
        }
        // The delay is where cancellation ends this endless loop.
        delay(1000L)
    }
}
