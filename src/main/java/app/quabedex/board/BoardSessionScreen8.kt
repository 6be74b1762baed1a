/*
 * Builds one composable content function for a board session. It splits the session's values
 * between two child lambdas and hands both to l3_2.a. BoardSessionScreen81 gets the session,
 * members, sharing flag, drafts and their menu and delete-confirm flags, share targets, stroke
 * history, redo stack and the close callback. BoardSessionScreen82 gets drawing style, viewport
 * scale and offsets, input mode, the current stroke, pending text input, the style tool and the
 * clear-confirm flag. Both children receive vm, state, members and strokes, so they work on the
 * same shared instances. Each child is passed through j_2.d with its own fixed integer and the
 * current composer.
 */
package app.quabedex.board

import R.l3_2
import V.Z0_2
import V.d0_2
import V.l_2
import androidx.compose.ui.geometry.Size
import f0.j_2
import v4.y_2

/**
 * Creates none of its values. Every field is a reference received from the caller and forwarded
 * unchanged, so it must be the same instance the caller reads back.
 */
internal class BoardSessionScreen8(
    private val vm: BoardSessionVM,
    private val state: Z0_2<BoardSession?>,
    private val members: Z0_2<List<BoardMember>>,
    private val isSharing: Z0_2<Boolean>,
    private val draftMenuExpanded: d0_2<Boolean>,
    private val scope: y_2,
    private val drafts: Z0_2<List<BoardDraft>>,
    private val showDeleteDraftConfirm: d0_2<Boolean>,
    private val onClose: () -> Unit,
    private val strokes: Z0_2<MutableList<BoardStroke>>,
    private val showShareTargets: d0_2<Boolean>,
    private val redoStack: Z0_2<MutableList<BoardStroke>>,
    private val selectedColor: Z0_2<Int>,
    private val selectedWidth: Z0_2<Float>,
    private val selectedRectFilled: Z0_2<Boolean>,
    private val notice: Z0_2<String?>,
    private val offsetXState: Z0_2<Float>,
    private val offsetYState: Z0_2<Float>,
    private val inputMode: Z0_2<BoardInputMode>,
    private val scaleState: Z0_2<Float>,
    private val currStroke: Z0_2<BoardStroke?>,
    private val scale: d0_2<Float>,
    private val offsetX: d0_2<Float>,
    private val offsetY: d0_2<Float>,
    private val canvasSize: d0_2<Size?>,
    private val mode: d0_2<BoardMode?>,
    private val pendingTextPoint: d0_2<Point2d?>,
    private val pendingTextCanvasSize: d0_2<Size?>,
    private val textDraft: d0_2<String>,
    private val showTextDialog: d0_2<Boolean>,
    private val selectedShape: Z0_2<BoardShapeType?>,
    private val styleTool: d0_2<BoardTool?>,
    private val showClearConfirm: d0_2<Boolean>
) : (l_2, Int) -> Unit {

    // The changed argument is ignored. New child lambda objects are built on every call. The
    // composer goes into each j_2.d call and is also the final composer argument, followed by two
    // integer constants.
    override fun invoke(composer: l_2, changed: Int) {
        // Scaffold: top bar and board content, all other slots left at their defaults
        l3_2.a(
            null,
            j_2.d(
                509335751,
                BoardSessionScreen81(
                    vm,
                    state,
                    members,
                    isSharing,
                    draftMenuExpanded,
                    scope,
                    drafts,
                    showDeleteDraftConfirm,
                    onClose,
                    strokes,
                    showShareTargets,
                    redoStack
                ),
                composer
            ),
            null,
            null,
            null,
            0,
            0L,
            0L,
            null,
            j_2.d(
                1164209682,
                BoardSessionScreen82(
                    vm,
                    selectedColor,
                    selectedWidth,
                    selectedRectFilled,
                    members,
                    notice,
                    offsetXState,
                    offsetYState,
                    inputMode,
                    state,
                    scaleState,
                    strokes,
                    currStroke,
                    scale,
                    offsetX,
                    offsetY,
                    canvasSize,
                    mode,
                    pendingTextPoint,
                    pendingTextCanvasSize,
                    textDraft,
                    showTextDialog,
                    selectedShape,
                    styleTool,
                    showClearConfirm
                ),
                composer
            ),
            composer,
            805306416,
            509
        )
    }
}
