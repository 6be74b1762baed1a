/*
 * Handles pointer input for the snapshot view. Gesture detection runs in navigation mode with pen
 * input, and only the transform and reset callbacks change anything. A transform step reads the
 * current scale and offsets from the State inputs, clamps the new scale and computes the next
 * offset. It then writes all three MutableStates. A reset puts the scale back to 1 and both
 * offsets to 0.
 */
package app.quabedex.board

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class BoardSnapshotGestureHandler(
    private val scaleState: State<Float>,
    private val offsetXState: State<Float>,
    private val offsetYState: State<Float>,
    private val canvasSize: MutableState<IntSize>,
    private val scale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // The snapshot view only navigates; the drawing callbacks do nothing.
        _detectBoardInputGestures(this, BoardMode.NAV, BoardInputMode.PEN, false, {}, {}, {}, {}, {}, { centroid, pan, zoom ->
            applySnapshotTransform(
                scaleState,
                offsetXState,
                offsetYState,
                canvasSize,
                scale,
                offsetX,
                offsetY,
                centroid,
                pan,
                zoom
            )
        }, { resetSnapshotViewport(scale, offsetX, offsetY) })
    }

    companion object {
        private fun applySnapshotTransform(
            scaleState: State<Float>,
            offsetXState: State<Float>,
            offsetYState: State<Float>,
            canvasSize: MutableState<IntSize>,
            scale: MutableState<Float>,
            offsetX: MutableState<Float>,
            offsetY: MutableState<Float>,
            centroid: Offset,
            pan: Offset,
            zoom: Float
        ) {
            val currentScale = scaleState.value
            val newScale = _clampScale(currentScale * zoom)
            // Every read happens before any write, so the offset is worked out from the scale and
            // offsets as they stood before this step. For example, currentScale 2 and zoom 1.5
            // pass 3 to _clampScale. If the clamp keeps 3, the offset helper gets old scale 2, new
            // scale 3, the centroid and the pan.
            val nextOffset = _viewportOffsetAfterTransform(offsetXState.value, offsetYState.value, canvasSize.value, currentScale, newScale, centroid, pan)
            scale.value = newScale
            offsetX.value = nextOffset.x
            offsetY.value = nextOffset.y
        }

        // Restores the default zoom and pan.
        private fun resetSnapshotViewport(scale: MutableState<Float>, offsetX: MutableState<Float>, offsetY: MutableState<Float>) {
            scale.value = 1.0f
            offsetX.value = 0.0f
            offsetY.value = 0.0f
        }
    }
}
