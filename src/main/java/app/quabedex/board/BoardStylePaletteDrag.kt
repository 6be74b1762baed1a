/*
 * Turns pointer drags on the palette into live colour previews and a final commit.
 * trackPaletteDrag follows the first pointer of each gesture and feeds every position through
 * preview, which maps it to a hue and value for the change callback; releasing the pointer calls
 * commit.
 */
package app.quabedex.board

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal suspend fun PointerInputScope.trackPaletteDrag(
    current: State<BoardStyleHSV>,
    change: State<(BoardStyleHSV) -> Unit>,
    commit: State<() -> Unit>,
) {
        awaitEachGesture {
            val started = awaitFirstDown()
            // Taken before any preview so the finally block has the pre-drag colour to restore.
            val start = current.value
            var committed = false
            try {
                started.consume()
                preview(size, started.position, change)
                while (true) {
                    val event = awaitPointerEvent()
                    val tracked = event.changes.firstOrNull { pointer -> pointer.id == started.id }
                    // A vanished pointer, or one consumed by another handler, ends the gesture
                    // uncommitted, so the colour is reverted.
                    if (tracked == null || tracked.isConsumed) {
                        break
                    }
                    preview(size, tracked.position, change)
                    tracked.consume()
                    // The release position is previewed before committing, so the committed colour
                    // matches where the pointer lifted.
                    if (!tracked.pressed) {
                        committed = true
                        commit.value()
                        break
                    }
                }
            } finally {
                // A drag that ends without being committed restores the colour from the gesture start.
                if (!committed) change.value(start)
            }
        }
}

private fun preview(
    size: IntSize,
    position: Offset,
    change: State<(BoardStyleHSV) -> Unit>,
) {
    // An unmeasured area would divide by zero, so nothing is previewed.
    if (size.width <= 0 || size.height <= 0) return
    // Example: on a 300×200 area, a touch at (150, 50) gives hue 0.5×360=180 and value
    // 1−0.25=0.75; positions outside the area clamp to the edges.
    change.value(
        BoardToolStyleStore.paletteValue(
            hue = (position.x / size.width).coerceIn(0f, 1f) * 360f,
            value = 1f - (position.y / size.height).coerceIn(0f, 1f),
        ),
    )
}
