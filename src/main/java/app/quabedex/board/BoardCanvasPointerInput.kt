/*
 * Turns pointer gestures on the board canvas into view-model calls and viewport changes.
 * detectBoardInputGestures gets one callback each for stroke begin, move, end and cancel, for a
 * tap that opens the text dialog, for a zoom-and-pan transform and for a reset. The stroke and tap
 * callbacks map screen positions to board coordinates using the current canvas size, scale and
 * offsets. The transform and reset callbacks write the viewport through separate mutable handles.
 */
package app.quabedex.board

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class BoardCanvasPointerInput(
    private val mode: MutableState<BoardMode>,
    private val inputMode: State<BoardInputMode>,
    private val state: State<BoardSessionState>,
    private val scaleState: State<Float>,
    private val offsetXState: State<Float>,
    private val offsetYState: State<Float>,
    private val vm: BoardSessionVM,
    private val canvasSize: MutableState<Size>,
    private val showTextDialog: MutableState<Boolean>,
    private val pendingTextPoint: MutableState<Offset?>,
    private val pendingTextCanvasSize: MutableState<Size>,
    private val textDraft: MutableState<String>,
    private val scale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Mode, input mode and joined status are read once per invoke, so detectBoardInputGestures
        // receives the values current at that moment. The callbacks, by contrast, read canvas
        // size, scale and offsets afresh on every event.
        val boardMode = mode.value
        val boardInputMode = inputMode.value
        val joined = state.value is BoardSessionState.Joined
        detectBoardInputGestures(
            boardMode,
            boardInputMode,
            joined,
            { position: Offset ->
                // Screen positions are mapped into board coordinates before reaching the view model.
                val logical = toLogicalOffset(
                    position, canvasSize.value, scaleState.value, offsetXState.value, offsetYState.value
                )
                val size = canvasSize.value
                val currentScale = scaleState.value
                // The view model receives the board point and the raw screen point together, with
                // the canvas size and scale that relate them. Move and end pass the same four
                // values.
                vm.begin(logical, position, size, currentScale)
            },
            { position: Offset ->
                val logical = toLogicalOffset(
                    position, canvasSize.value, scaleState.value, offsetXState.value, offsetYState.value
                )
                val size = canvasSize.value
                val currentScale = scaleState.value
                vm.move(logical, position, size, currentScale)
            },
            { position: Offset ->
                val logical = toLogicalOffset(
                    position, canvasSize.value, scaleState.value, offsetXState.value, offsetYState.value
                )
                val size = canvasSize.value
                val currentScale = scaleState.value
                vm.end(logical, position, size, currentScale)
            },
            { vm.cancelCurrentStroke() },
            { position: Offset ->
                // Opens the text dialog at the tapped point unless one is already showing.
                if (!showTextDialog.value) {
                    val logical = toLogicalOffset(
                        position, canvasSize.value, scaleState.value, offsetXState.value, offsetYState.value
                    )
                    pendingTextPoint.value = logical
                    // The canvas size is stored together with the point, so the pending text keeps
                    // the size that the tap was converted with.
                    pendingTextCanvasSize.value = canvasSize.value
                    textDraft.value = ""
                    showTextDialog.value = true
                }
            },
            { centroid: Offset, pan: Offset, zoom: Float ->
                val currentScale = scaleState.value
                // The zoom factor multiplies the current scale before clamping: scale 2.0 with
                // zoom 1.5 gives 3.0, which clampScale then bounds.
                val nextScale = clampScale(currentScale * zoom)
                // The new offset is derived from both the old and the new scale, so currentScale
                // must still hold the value from before this gesture step.
                val nextOffset = viewportOffsetAfterTransform(
                    offsetXState.value,
                    offsetYState.value,
                    canvasSize.value,
                    currentScale,
                    nextScale,
                    centroid,
                    pan
                )
                scale.value = nextScale
                offsetX.value = nextOffset.x
                offsetY.value = nextOffset.y
            },
            {
                // Reset returns the viewport to identity, with unit scale and zero offsets.
                scale.value = 1.0f
                offsetX.value = 0.0f
                offsetY.value = 0.0f
            }
        )
    }
}
