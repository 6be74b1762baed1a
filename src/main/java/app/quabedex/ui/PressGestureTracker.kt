/*
 * Tracks a pending press: if the pointer moves beyond threshold before the deadline, one
 * PressCancelled is emitted, and otherwise the matching deadline emits a PressPosition. fired
 * latches whichever outcome comes first until the deadline resets the state.
 */
package app.quabedex.ui

import app.quabedex.input.PressTarget
import kotlin.math.abs

class PressGestureTracker(
    val callback: (Any) -> Unit,
    val clock: () -> Long,
    val enabledProvider: () -> Boolean,
) {
    var lastPositions: Map<PressTarget, PressBounds> = emptyMap()
    var pendingDeadline: Long? = null
    var threshold: Float = 0f
    var fired = false

    fun onDeadline(deadlineTime: Long, pressedKey: PressTarget) {
        // Deadlines that do not match pendingDeadline are ignored; only the stored one clears the
        // state and may fire.
        if (pendingDeadline == deadlineTime) {
            val didFire = fired
            pendingDeadline = null
            lastPositions = emptyMap()
            fired = false
            if (!didFire) callback(PressPosition(deadlineTime, pressedKey, clock()))
        }
    }

    fun onPointerMoved(pressedKey: PressTarget, pressedPosition: PressBounds) {
        if (pendingDeadline != null && !fired) {
            val lastPos = lastPositions[pressedKey]
            if (lastPos == null
                || abs(pressedPosition.left - lastPos.left) > threshold
                || abs(pressedPosition.top - lastPos.top) > threshold
                || abs(pressedPosition.width - lastPos.width) > threshold
                || abs(pressedPosition.height - lastPos.height) > threshold
            ) {
                // fired is set even when disabled, so the later deadline stays silent. With
                // threshold 2, a left edge moving from 10 to 13 differs by 3 and cancels, while 10
                // to 12 does not.
                fired = true
                if (enabledProvider()) {
                    callback(PressCancelled)
                }
            }
        }
    }
}
