/*
 * Builds the board session screen from a long list of session state handles without reading any of
 * them itself. Unless its group can be skipped, it calls j3_2.a with two lambdas built from those
 * handles: a BoardSessionBody and a BoardSessionOverlay, each passed through j_2.d with its own
 * integer key and the composer. The body gets the view model, session state, members, sharing
 * flag, drafts and draft menu flags, strokes, redo stack, share-target flag and onClose. The
 * overlay gets the view model, style selections, compatibility, notice and key-retry state,
 * context, viewport state, input mode and text-entry and confirm flags.
 */
package app.quabedex.board

import R.j3_2
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import f0.j_2
import kotlinx.coroutines.CoroutineScope

/**
 * The state parameters are typed with star projections, so this class cannot write to any of them
 * and only hands them on. scaleState and scale, offsetXState and offsetX, offsetYState and offsetY
 * arrive as separate parameters and go to the overlay together.
 */
internal class BoardSessionComposable(
    private val vm: BoardSessionVM,
    private val state: State<*>,
    private val members: State<*>,
    private val isSharing: State<*>,
    private val draftMenuExpanded: MutableState<*>,
    private val scope: CoroutineScope,
    private val drafts: State<*>,
    private val showDeleteDraftConfirm: MutableState<*>,
    private val onClose: () -> Unit,
    private val strokes: State<*>,
    private val showShareTargets: MutableState<*>,
    private val redoStack: State<*>,
    private val selectedColor: State<*>,
    private val selectedWidth: State<*>,
    private val selectedRectFilled: State<*>,
    private val compatibility: State<*>,
    private val notice: State<*>,
    private val keyIssue: State<*>,
    private val keyRetryReady: State<*>,
    private val context: Context,
    private val offsetXState: State<*>,
    private val offsetYState: State<*>,
    private val inputMode: State<*>,
    private val scaleState: State<*>,
    private val currStroke: State<*>,
    private val scale: MutableState<*>,
    private val offsetX: MutableState<*>,
    private val offsetY: MutableState<*>,
    private val canvasSize: MutableState<*>,
    private val mode: MutableState<*>,
    private val showTextDialog: MutableState<*>,
    private val pendingTextPoint: MutableState<*>,
    private val pendingTextCanvasSize: MutableState<*>,
    private val textDraft: MutableState<*>,
    private val selectedShape: State<*>,
    private val styleTool: MutableState<*>,
    private val showClearConfirm: MutableState<*>
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group.
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // vm, state, members, scope, onClose and strokes go to both the body and the overlay. Both
        // therefore work on the same state objects and the same coroutine scope. A change made
        // through one of them is seen by the other.
        j3_2.a(
            null,
            j_2.d(
                509335751,
                BoardSessionBody(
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
                BoardSessionOverlay(
                    vm,
                    selectedColor,
                    selectedWidth,
                    selectedRectFilled,
                    members,
                    compatibility,
                    notice,
                    keyIssue,
                    scope,
                    onClose,
                    keyRetryReady,
                    context,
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
                    showTextDialog,
                    pendingTextPoint,
                    pendingTextCanvasSize,
                    textDraft,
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
