/*
 * Renders one board session as a vertical column: a status line, a canvas that fills the leftover
 * height with an optional minimap, an inline text entry panel and a toolbar. The constructor takes
 * state handles created elsewhere. Reads of read-only State values happen during composition, so
 * changes recompose the layout. The MutableState handles are written by layout, gesture, minimap
 * and text callbacks. Gestures go to boardPointerInput, which receives the view model and the
 * viewport and dialog handles. Text confirmation and toolbar actions either call the view model or
 * flip local state such as mode and styleTool.
 */
package app.quabedex.board

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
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
import localization.localize
import textentry.TextEntryPanel

/**
 * Content of BoardSessionScreen: status line, board canvas with minimap,
 * text entry and toolbar.
 */
class BoardSessionLambda(
    private val vm: BoardSessionVM,
    private val selectedColor: State<String>,
    private val selectedWidth: State<Float>,
    private val selectedRectFilled: State<Boolean>,
    private val members: State<List<BoardMember>>,
    private val notice: State<String?>,
    private val offsetXState: State<Float>,
    private val offsetYState: State<Float>,
    private val inputMode: State<BoardInputMode>,
    private val state: State<*>,
    private val scaleState: State<Float>,
    private val strokes: State<List<BoardStroke>>,
    private val currStroke: State<BoardStroke?>,
    private val scale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
    private val canvasSize: MutableState<IntSize>,
    private val mode: MutableState<BoardMode>,
    private val showTextDialog: MutableState<Boolean>,
    private val pendingTextPoint: MutableState<Offset?>,
    private val pendingTextCanvasSize: MutableState<IntSize>,
    private val textDraft: MutableState<String>,
    private val selectedShape: State<BoardShape>,
    private val styleTool: MutableState<BoardStyleTool?>,
    private val showClearConfirm: MutableState<Boolean>,
) {
    /**
     * Declared as an operator so an instance can be called like a composable function; the given
     * padding is applied once, to the whole column.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Exactly one of the draft label or the member strip is shown, chosen by vm.isDraft on
            // each composition.
            if (vm.isDraft) {
                Text(
                    text = "Saved locally until you share".localize(),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            } else {
                BoardMemberStrip(members.value)
            }
            // The notice line appears only while the notice state is non-null and is localized at
            // display time.
            notice.value?.let { note ->
                Text(
                    text = note.localize(),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // weight(1f) gives this box whatever height the status lines, text panel and toolbar
            // leave over.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                // clip(RectangleShape) keeps panned or zoomed strokes from drawing outside the
                // canvas bounds, over the status line or toolbar.
                BoardCanvas(
                    strokes.value,
                    currStroke.value,
                    scale.value,
                    scale.value,
                    offsetX.value,
                    offsetY.value,
                    Modifier
                        .fillMaxSize()
                        .testTag("board.canvas")
                        .clip(RectangleShape)
                        .onSizeChanged { size ->
                            // Keep the viewport anchored when the canvas is resized.
                            val offset = _viewportOffsetAfterResize(
                                offsetXState.value,
                                offsetYState.value,
                                canvasSize.value,
                                size,
                            )
                            offsetX.value = offset.x
                            offsetY.value = offset.y
                            canvasSize.value = size
                        }
                        .pointerInput(mode.value, state.value, canvasSize.value, inputMode.value) {
                            // pointerInput restarts its gesture block whenever mode, state,
                            // canvasSize or inputMode changes, so the handler never works with
                            // stale keys. It gets the MutableState handles so it can pan, zoom and
                            // open the text panel.
                            boardPointerInput(
                                mode,
                                inputMode,
                                state,
                                scaleState,
                                offsetXState,
                                offsetYState,
                                vm,
                                canvasSize,
                                showTextDialog,
                                pendingTextPoint,
                                pendingTextCanvasSize,
                                textDraft,
                                scale,
                                offsetX,
                                offsetY,
                            )
                        },
                )
                // Bounding box of all content, including the stroke being drawn.
                val contentBox = remember(strokes.value, currStroke.value, canvasSize.value) {
                    // Before the first layout the canvas size is zero, so the box stays EMPTY and
                    // the minimap stays hidden.
                    if (canvasSize.value.width > 0 && canvasSize.value.height > 0) {
                        // The union is folded starting from EMPTY, so with no strokes and no
                        // current stroke the result remains EMPTY.
                        var box = BoardBBox.EMPTY
                        for (stroke in strokes.value) {
                            box = box.union(stroke.bbox(canvasSize.value))
                        }
                        currStroke.value?.let { stroke ->
                            box = box.union(stroke.bbox(canvasSize.value))
                        }
                        box
                    } else {
                        BoardBBox.EMPTY
                    }
                }
                // The visible rect is not remembered because it changes with every pan or zoom,
                // unlike contentBox, which only depends on strokes and canvas size.
                val visible = _visibleRect(canvasSize.value, scale.value, offsetX.value, offsetY.value)
                // Show the minimap only when some content lies outside the visible area.
                if (!contentBox.isEmpty() && !visible.contains(contentBox)) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(12.dp)
                    ) {
                        // A tap on the minimap gives a point that _jumpViewportOffset turns into
                        // new offsets for the current scale and canvas size.
                        BoardMinimap(
                            strokes.value,
                            currStroke.value,
                            canvasSize.value,
                            scale.value,
                            offsetX.value,
                            offsetY.value,
                        ) { point ->
                            val (x, y) = _jumpViewportOffset(point, canvasSize.value, scale.value)
                            // Only the offsets change on a minimap jump; the zoom level stays as
                            // it was.
                            offsetX.value = x
                            offsetY.value = y
                        }
                    }
                }
            }

            // The panel sits between the canvas and the toolbar and stays shown while
            // showTextDialog is true; boardPointerInput also holds that handle.
            if (showTextDialog.value) {
                // Of the lambdas, the second stores each edit in textDraft, the third confirms and
                // the fourth dismisses.
                TextEntryPanel(
                    "board.text",
                    "Enter text".localize(),
                    "Add text".localize(),
                    true,
                    textDraft.value,
                    false,
                    null,
                    textDraft.value.isNotBlank(),
                    {},
                    { textDraft.value = it },
                    {
                        // When no point was recorded, confirming adds nothing but still closes the
                        // panel.
                        val point = pendingTextPoint.value
                        if (point != null) {
                            // Fall back to the current canvas size when none was recorded with the point.
                            val size =
                                if (pendingTextCanvasSize.value == IntSize.Zero) canvasSize.value
                                else pendingTextCanvasSize.value
                            vm.addText(textDraft.value, point, size)
                        }
                        // These resets let the next text tap start fresh; IntSize.Zero is the "no
                        // size recorded" marker tested in the fallback above.
                        showTextDialog.value = false
                        pendingTextPoint.value = null
                        pendingTextCanvasSize.value = IntSize.Zero
                    },
                    {
                        // Dismissing keeps textDraft, so reopening the panel shows the earlier
                        // text.
                        showTextDialog.value = false
                        pendingTextPoint.value = null
                    },
                    Modifier
                        .background(MaterialTheme.colorScheme.surface, RectangleShape)
                        .padding(horizontal = TEXT_ENTRY_PADDING_H, vertical = TEXT_ENTRY_PADDING_V),
                    confirmLabel = "Add".localize(),
                ) {
                    Icon(Icons.Filled.Add, contentDescription = null)
                }
            }

            // The toolbar gets the current mode, shape and style values, plus one callback per
            // action, in the order below.
            BoardToolbar(
                mode.value,
                inputMode.value,
                selectedShape.value,
                selectedColor.value,
                selectedWidth.value,
                selectedRectFilled.value,
                {
                    // The rect-fill toggle sends the inverted filled flag with the current color
                    // and width. The local flag is only read here, so the new value has to arrive
                    // back through selectedRectFilled.
                    vm.applyStyle(
                        BoardStyleTool.RECT,
                        BoardToolStyle(selectedColor.value, selectedWidth.value, !selectedRectFilled.value),
                    )
                },
                {
                    // The style tool selection is cleared on every mode toggle. DRAW switches to
                    // NAV, and any other mode switches to DRAW.
                    styleTool.value = null
                    mode.value = if (mode.value == BoardMode.DRAW) BoardMode.NAV else BoardMode.DRAW
                },
                { selected -> vm.selectMode(selected) },
                { shape -> vm.selectShape(shape) },
                { tool ->
                    when (tool) {
                        // Pen, highlighter, eraser and text tools change the input mode, while the
                        // line, rect, ellipse and arrow tools change the selected shape.
                        BoardStyleTool.PEN -> vm.selectMode(BoardInputMode.PEN)
                        BoardStyleTool.HIGHLIGHTER -> vm.selectMode(BoardInputMode.HIGHLIGHTER)
                        BoardStyleTool.ERASER -> vm.selectMode(BoardInputMode.ERASER)
                        BoardStyleTool.TEXT -> vm.selectMode(BoardInputMode.TEXT)
                        BoardStyleTool.LINE -> vm.selectShape(BoardShape.LINE)
                        BoardStyleTool.RECT -> vm.selectShape(BoardShape.RECT)
                        BoardStyleTool.ELLIPSE -> vm.selectShape(BoardShape.ELLIPSE)
                        BoardStyleTool.ARROW -> vm.selectShape(BoardShape.ARROW)
                    }
                    // The tool is recorded after the view model call for every branch, so the
                    // toolbar can show which tool was picked.
                    styleTool.value = tool
                },
                { showClearConfirm.value = true },
            )
        }
    }
}
