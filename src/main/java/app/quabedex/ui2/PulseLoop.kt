/*
 * Plays repeated haptic feedback for a hold. It waits 400 ms first, then on each cycle checks the
 * hold state, plays feedback for the current zone and waits again.
 */
package app.quabedex.ui2

import app.error.HapticsManager
import app.error.FeedbackType
import app.quabedex.ui.HoldController
import app.quabedex.ui.IndexedReason
import app.checks.Checks

class PulseLoop(
    private val pulsing: Boolean,
    private val host: HoldController,
) {
    suspend fun run(scope: v4.y_2) {
        // Both checks run before every wait. Since pulsing never changes, a false value means no
        // feedback is ever played.
        if (!v4.A_2.t(scope)) return
        if (!pulsing) return
        v4.A_2.j(400L)
        // Repeats the feedback every 400 ms while the scope is active and pulsing is on
        while (true) {
            if (Checks.shouldFeedback(host.getState(), true, true)) {
                // An IndexedReason zone plays feedback for its own index, and any other zone plays
                // the generic PULSE type.
                when (val z = host.getState().zone) {
                    is IndexedReason -> HapticsManager.playReason(host.context, z.index)
                    else -> HapticsManager.play(host.context, FeedbackType.PULSE)
                }
            }
            if (!v4.A_2.t(scope)) return
            if (!pulsing) return
            v4.A_2.j(400L)
        }
    }
}
