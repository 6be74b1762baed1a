/*
 * Drives pointer input for a board snapshot. It calls _detectBoardInputGestures with NAV mode, PEN
 * input, false and a set of callbacks. Pinch gestures read the current scale and offsets from the
 * Z0_2 fields, clamp the new scale, compute a new offset and write all three to the d0_2 fields.
 * The last callback resets the view. Reads and writes use separate field sets, so whether
 * successive gestures build on each other depends on the instances the caller supplies.
 */
package app.quabedex.board

import V.Z0_2
import V.d0_2
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class BoardSnapshotPointerHandler(
    private val scaleState: Z0_2<Float>,
    private val offsetXState: Z0_2<Float>,
    private val offsetYState: Z0_2<Float>,
    private val canvasSize: d0_2<Size?>,
    private val scale: d0_2<Float>,
    private val offsetX: d0_2<Float>,
    private val offsetY: d0_2<Float>
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // A snapshot is view-only: drawing callbacks do nothing, only zoom/pan and reset act
        _detectBoardInputGestures(
            this,
            BoardMode.NAV,
            BoardInputMode.PEN,
            false,
            { },
            { },
            { },
            { },
            { },
            { centroid, pan, zoom ->
                applyPinchTransform(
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
            },
            { resetTransform(scale, offsetX, offsetY) }
        )
    }

    /**
     * The parameters shadow the same-named fields, and invoke's last lambda passes those fields in
     * unchanged.
     */
    private fun resetTransform(
        scale: d0_2<Float>,
        offsetX: d0_2<Float>,
        offsetY: d0_2<Float>
    ) {
        scale.value = 1.0f
        offsetX.value = 0.0f
        offsetY.value = 0.0f
    }

    private fun applyPinchTransform(
        scaleState: Z0_2<Float>,
        offsetXState: Z0_2<Float>,
        offsetYState: Z0_2<Float>,
        canvasSize: d0_2<Size?>,
        scale: d0_2<Float>,
        offsetX: d0_2<Float>,
        offsetY: d0_2<Float>,
        centroid: Offset,
        pan: Offset,
        zoom: Float
    ) {
        val oldScale = scaleState.value
        // For example, an oldScale of 2 with a zoom of 1.5 asks for 3, which _clampScale may
        // reduce if it falls outside its allowed range.
        val newScale = _clampScale(oldScale * zoom)
        // canvasSize may be null, and it is passed through unchecked. The offset is derived from
        // the pre-gesture offsets together with both the old and new scale.
        val offset = _viewportOffsetAfterTransform(
            offsetXState.value,
            offsetYState.value,
            canvasSize.value,
            oldScale,
            newScale,
            centroid,
            pan
        )
        // All outputs are computed before any write. The offset therefore reflects the pre-gesture
        // scale even if scale and scaleState refer to the same state.
        scale.value = newScale
        offsetX.value = offset.x
        offsetY.value = offset.y
    }
}
