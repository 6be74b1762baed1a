/*
 * Polls the host's hold state every 400 ms and raises an error notice each time ByteLists says to
 * pulse. The notice uses the current zone's message when the zone is a PulseZone, and the generic
 * pulse error otherwise. It returns at once if it is called with enabled false or with an inactive
 * scope.
 */
package app.quabedex.pages2

import android.content.Context
import app.api.errors.ErrorKind
import app.api.errors.ErrorNotifier
import app.quabedex.core.ByteLists
import app.quabedex.pages.HoldController
import app.quabedex.pages.PulseZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.zonePulseLoop(
    enabled: Boolean,
    host: HoldController
) {
    if (!isActive || !enabled) {
        return
    }
    val zone = host.state.zone
    val isPulseZone = zone is PulseZone
    delay(400L)
    while (true) {
        if (ByteLists.shouldPulse(host.state, true, true)) {
            val currentZone = host.state.zone
            val pulseZone: PulseZone? = if (currentZone is PulseZone) currentZone else null
            val context: Context = host.context
            if (pulseZone != null) {
                ErrorNotifier.notifyWithMessage(context, pulseZone.message)
            } else {
                ErrorNotifier.notify(context, ErrorKind.PULSE)
            }
        }
        // Since enabled does not change inside the loop, this exits only after the scope is
        // cancelled, and a cancelled delay also ends the loop by throwing.
        if (!isActive || !enabled) {
            return
        }
        val nextZone = host.state.zone
        val nextIsPulseZone = nextZone is PulseZone
        delay(400L)
    }
}
