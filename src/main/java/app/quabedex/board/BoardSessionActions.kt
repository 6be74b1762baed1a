/*
 * Supplies the action row of the board session. In a draft it adds a share control, and it always
 * adds undo and redo. Each control gets a remembered click lambda and an enabled flag, and every
 * flag is false while sharing is in progress. The share lambda only sets showShareTargets, while
 * undo and redo call the view model directly.
 */
package app.quabedex.board

import Z1.m3_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import f0.j_2

internal class BoardSessionActions(
    private val vm: BoardSessionVM,
    private val strokes: State<List<BoardStroke>>,
    private val isSharing: State<Boolean>,
    private val showShareTargets: MutableState<Boolean>,
    private val redoStack: State<List<BoardStroke>>
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // The draft branch sits in its own replace group so that the remembered slots after it
        // line up whether or not the branch runs.
        composer.startReplaceGroup(773125945)
        if (vm.isDraft()) {
            // Sharing needs at least one stroke, so an empty stroke list or an active share
            // disables it.
            val canShare = strokes.value.isNotEmpty() && !isSharing.value
            composer.startReplaceGroup(5004770)
            var openShareTargets = composer.rememberedValue()
            // No key is checked here, so the lambda is created on first composition and reused
            // afterwards.
            if (openShareTargets === Composer.Empty) {
                openShareTargets = { showShareTargets.value = true }
                composer.updateRememberedValue(openShareTargets)
            }
            composer.endReplaceGroup()
            m3_2.e(
                openShareTargets as () -> Unit,
                null,
                canShare,
                null,
                j_2.d(314424033, BoardShareButtonContent(isSharing), composer),
                composer,
                196614,
                26
            )
        }
        composer.endReplaceGroup()

        val canUndo = vm.hasUndoableStroke(strokes.value) && !isSharing.value
        composer.startReplaceGroup(5004770)
        val undoVmChanged = composer.changedInstance(vm)
        var undo = composer.rememberedValue()
        // The method reference is rebuilt whenever a different view-model instance arrives, so
        // undo calls the current view model.
        if (undoVmChanged || undo === Composer.Empty) {
            undo = vm::undo
            composer.updateRememberedValue(undo)
        }
        composer.endReplaceGroup()
        val singletons = `ComposableSingletons$BoardViewsKt`.INSTANCE
        m3_2.e(
            undo as () -> Unit,
            null,
            canUndo,
            null,
            singletons.`getLambda$1123151686$app_directRelease`(),
            composer,
            196608,
            26
        )

        // Redo depends only on the redo stack being non-empty. For example, one undone stroke with
        // no share running enables it.
        val canRedo = redoStack.value.isNotEmpty() && !isSharing.value
        composer.startReplaceGroup(5004770)
        val redoVmChanged = composer.changedInstance(vm)
        var redo = composer.rememberedValue()
        if (redoVmChanged || redo === Composer.Empty) {
            redo = vm::redo
            composer.updateRememberedValue(redo)
        }
        composer.endReplaceGroup()
        m3_2.e(
            redo as () -> Unit,
            null,
            canRedo,
            null,
            singletons.`getLambda$_1294893123$app_directRelease`(),
            composer,
            196608,
            26
        )
    }
}
