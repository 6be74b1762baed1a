/*
 * This composable lays out a board session screen from top to bottom: a header, an optional error
 * notice, the drawable canvas with a minimap that can appear over it, and a toolbar. It reads
 * board and view-model values through State holders and writes viewport, dialog and tool state
 * through MutableState holders passed in by the caller. Pointer input on the canvas routes
 * gestures by mode. Navigation gestures change scale and offsets, text mode records a tap point
 * and opens a dialog, and other modes stream drag events to the view model. Minimap taps and
 * toolbar actions feed back into the same offsets and view-model selections.
 */
package app.quabedex.board

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import locale.localize

/**
 * Current offsets and scale are read through offsetXState, offsetYState and scaleState, while new
 * values are written through offsetX, offsetY and scale.
 */
internal class BoardSessionScreenLambda(
    private val vm: BoardSessionVM,
    private val selectedColor: State<String>,
    private val selectedWidth: State<Float>,
    private val selectedRectFilled: State<Boolean>,
    private val members: State<List<BoardMember>>,
    private val notice: State<String?>,
    private val offsetXState: State<Float>,
    private val offsetYState: State<Float>,
    private val inputMode: State<BoardInputMode>,
    private val state: State<BoardState>,
    private val scaleState: State<Float>,
    private val strokes: State<List<BoardStroke>>,
    private val currStroke: State<BoardStroke?>,
    private val scale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
    private val canvasSize: MutableState<IntSize>,
    private val mode: MutableState<BoardMode>,
    private val pendingTextPoint: MutableState<Offset?>,
    private val pendingTextCanvasSize: MutableState<IntSize?>,
    private val textDraft: MutableState<String>,
    private val showTextDialog: MutableState<Boolean>,
    private val selectedShape: State<BoardShape>,
    private val styleTool: MutableState<BoardStyleTool?>,
    private val showClearConfirm: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The supplied padding goes on the outer column, so every row below sits inside those
        // insets.
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // A draft board shows a local-save hint where a shared board shows its member strip.
            if (vm.isDraft) {
                Text(
                    localize("Saved locally until you share"),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            } else {
                BoardMemberStrip(members.value)
            }
            // The notice row exists only while the notice is non-null, and it is drawn in the
            // error color.
            notice.value?.let {
                Text(
                    localize(it),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // weight(1f) gives the canvas box all height left between the header rows and the
            // toolbar.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                BoardCanvas(
                    strokes.value,
                    currStroke.value,
                    scale.value,
                    scale.value,
                    offsetX.value,
                    offsetY.value,
                    Modifier.fillMaxSize()
                        .testTag("board.canvas")
                        .clip(RectangleShape)
                        .onSizeChanged { size ->
                            val resized = viewportOffsetAfterResize(offsetXState.value, offsetYState.value, canvasSize.value, size)
                            // viewportOffsetAfterResize receives the previous canvasSize, so
                            // canvasSize must be overwritten only after the new offsets are
                            // computed.
                            offsetX.value = resized.x
                            offsetY.value = resized.y
                            canvasSize.value = size
                        }
                        .pointerInput(mode.value, state.value, canvasSize.value, inputMode.value) {
                            // Screen position to board coordinates under the current pan and zoom
                            fun toBoard(position: Offset): Offset =
                                (position - Offset(offsetXState.value, offsetYState.value)) / scaleState.value
                            // pointerInput is keyed on mode, state, canvas size and input mode, so
                            // this block restarts when any of them changes and exactly one
                            // detector runs. NAV wins over TEXT, and every other case draws
                            // strokes.
                            when {
                                // Zoom multiplies the current scale, for example 2 × 1.5 gives 3,
                                // and pan adds screen pixels to the offsets. The centroid is
                                // ignored, so zooming keeps fixed the board origin's screen
                                // position rather than the pinch point.
                                mode.value == BoardMode.NAV -> detectTransformGestures { _, pan, zoom, _ ->
                                    scale.value = scaleState.value * zoom
                                    offsetX.value = offsetXState.value + pan.x
                                    offsetY.value = offsetYState.value + pan.y
                                }
                                // A tap at (300, 200) with offset (100, 0) and scale 2 maps to
                                // board point (100, 100). The canvas size at tap time is saved
                                // with it, and the draft is cleared before the dialog opens.
                                inputMode.value == BoardInputMode.TEXT -> detectTapGestures { point ->
                                    pendingTextPoint.value = toBoard(point)
                                    pendingTextCanvasSize.value = canvasSize.value
                                    textDraft.value = ""
                                    showTextDialog.value = true
                                }
                                else -> detectDragGestures(
                                    onDragStart = { vm.startStroke(toBoard(it), canvasSize.value) },
                                    onDrag = { change, _ -> vm.appendPoint(toBoard(change.position)) },
                                    onDragEnd = { vm.endStroke() },
                                    onDragCancel = { vm.cancelStroke() },
                                )
                            }
                        },
                )
                // The content bounds are recomputed only when strokes, the in-progress stroke or
                // the canvas size change. A zero-width or zero-height canvas yields EMPTY because
                // each stroke's box depends on that size.
                val bbox = remember(strokes.value, currStroke.value, canvasSize.value) {
                    if (canvasSize.value.width > 0 && canvasSize.value.height > 0) {
                        var bounds = BoardBBox.EMPTY
                        for (stroke in strokes.value) {
                            bounds = bounds.union(stroke.bbox(canvasSize.value))
                        }
                        currStroke.value?.let { bounds = bounds.union(it.bbox(canvasSize.value)) }
                        bounds
                    } else {
                        BoardBBox.EMPTY
                    }
                }
                // The viewport rectangle is derived from size, scale and offsets so it can be
                // compared with the content bounds.
                val visible = visibleRect(canvasSize.value, scale.value, offsetX.value, offsetY.value)
                // The minimap only appears while some content lies outside the viewport
                if (!bbox.isEmpty && !visible.contains(bbox)) {
                    Box(modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp)) {
                        // A minimap tap only moves the offsets. jumpViewportOffset computes them
                        // for the current scale and canvas size, and the zoom level stays as it
                        // is.
                        BoardMinimap(
                            strokes.value,
                            currStroke.value,
                            canvasSize.value,
                            scale.value,
                            offsetX.value,
                            offsetY.value,
                        ) { target ->
                            val (jumpX, jumpY) = jumpViewportOffset(target, canvasSize.value, scale.value)
                            offsetX.value = jumpX
                            offsetY.value = jumpY
                        }
                    }
                }
            }
            // The first callback toggles rectangle fill by sending the inverted filled flag,
            // together with the current color and width, to applyStyle.
            BoardToolbar(
                mode.value,
                inputMode.value,
                selectedShape.value,
                selectedColor.value,
                selectedWidth.value,
                selectedRectFilled.value,
                { vm.applyStyle(BoardStyleTool.RECT, BoardToolStyle(selectedColor.value, selectedWidth.value, !selectedRectFilled.value)) },
                {
                    // The style-tool selection is cleared on every toggle. Any mode other than
                    // DRAW switches to DRAW, and DRAW switches to NAV.
                    styleTool.value = null
                    mode.value = if (mode.value == BoardMode.DRAW) BoardMode.NAV else BoardMode.DRAW
                },
                { newMode -> vm.selectMode(newMode) },
                { shape -> vm.selectShape(shape) },
                { tool ->
                    when (tool) {
                        // Four style tools map to input modes and the other four map to shapes, so
                        // a shape pick leaves the input mode to the view model.
                        BoardStyleTool.PEN -> vm.selectMode(BoardInputMode.PEN)
                        BoardStyleTool.HIGHLIGHTER -> vm.selectMode(BoardInputMode.HIGHLIGHTER)
                        BoardStyleTool.ERASER -> vm.selectMode(BoardInputMode.ERASER)
                        BoardStyleTool.TEXT -> vm.selectMode(BoardInputMode.TEXT)
                        BoardStyleTool.LINE -> vm.selectShape(BoardShape.LINE)
                        BoardStyleTool.RECT -> vm.selectShape(BoardShape.RECT)
                        BoardStyleTool.ELLIPSE -> vm.selectShape(BoardShape.ELLIPSE)
                        BoardStyleTool.ARROW -> vm.selectShape(BoardShape.ARROW)
                    }
                    // The chosen tool is recorded after the view model has been told, whichever
                    // branch ran.
                    styleTool.value = tool
                },
                { showClearConfirm.value = true },
            )
        }
    }
}
