/*
 * Tracks one pending long press. While downTime is set, onPointerMoved cancels it once a zone's
 * bounds shift by more than slop on any edge. onTimerFired, when the id matches, clears the state
 * and reports a ReleaseEvent stamped with the clock's time, unless the press was cancelled.
 */
package app.quabedex.pages

import app.exit.HoldEvent
import app.exit.HoldZoneBox
import app.exit.ReleaseEvent
import app.exit.ResetRequest
import app.hold.KeyLists

class LongPressDetector {
    val onLongPress: (HoldEvent) -> Unit
    val clock: () -> Any?
    var slop: Float = 0f
    val cancelCheck: () -> Boolean
    var downTime: Long?
    var lastPositions: Map<Any?, Any?>
    var cancelled: Boolean = false

    constructor(onLongPress: (HoldEvent) -> Unit, clock: () -> Any?, cancelCheck: () -> Boolean) {
        this.downTime = null
        this.lastPositions = emptyMap()
        this.onLongPress = onLongPress
        this.clock = clock
        this.cancelCheck = cancelCheck
    }

    fun onTimerFired(pointerId: Long, zone: KeyLists) {
        val down = downTime
        if (down == null || pointerId != down) {
            return
        }
        // State is reset before the callback runs; a cancelled press ends with no event.
        val cancelled = this.cancelled
        downTime = null
        lastPositions = emptyMap()
        this.cancelled = false
        if (!cancelled) {
            val event = ReleaseEvent(pointerId, zone, (clock.invoke() as Number).toLong())
            onLongPress.invoke(event)
        }
    }

    fun onPointerMoved(zone: KeyLists, bounds: HoldZoneBox) {
        if (downTime == null || cancelled) {
            return
        }
        // A zone with no stored bounds cancels at once. With slop 8, moving left by 5 and top by 9
        // cancels, while moves of exactly 8 on every edge keep waiting.
        val last = lastPositions[zone] as HoldZoneBox?
        if (last != null) {
            // Still within the slop on every edge: keep waiting
            val slop = this.slop
            val moveDx = Math.abs(bounds.left - last.left)
            if (!(moveDx > slop)) {
                val moveDy = Math.abs(bounds.top - last.top)
                if (!(moveDy > slop)) {
                    val moveDw = Math.abs(bounds.width - last.width)
                    if (!(moveDw > slop)) {
                        val moveDh = Math.abs(bounds.height - last.height)
                        if (!(moveDh > slop)) {
                            return
                        }
                    }
                }
            }
        }
        cancelled = true
        if (cancelCheck.invoke()) {
            onLongPress.invoke(ResetRequest)
        }
    }
}
