/*
 * Builds the board session's top-level content by handing three composable lambdas to r_2.b: a
 * BoardDraftMenu, a BoardSessionTitle and the BoardSessionActions. The state handles it receives
 * are split among them, so the menu, title and actions all work on the same view model and the
 * same flags owned by the caller.
 */
package app.quabedex.board

import R.r_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import f0.j_2
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own. Every field is forwarded unchanged to one or more of the three child
 * lambdas.
 */
internal class BoardSessionContent(
    private val vm: BoardSessionVM,
    private val state: State<BoardSessionState>,
    private val members: State<List<BoardMember>>,
    private val isSharing: State<Boolean>,
    private val draftMenuExpanded: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val drafts: State<List<BoardSession>>,
    private val showDeleteDraftConfirm: MutableState<Boolean>,
    private val onClose: () -> Unit,
    private val strokes: State<List<BoardStroke>>,
    private val showShareTargets: MutableState<Boolean>,
    private val redoStack: State<List<BoardStroke>>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The menu, title and action lambdas go into the first, third and fourth arguments. Each
        // is built through j_2.d with its own integer and the current composer.
        r_2.b(
            j_2.d(
                1444305027,
                BoardDraftMenu(
                    vm, state, members, isSharing, draftMenuExpanded, scope, drafts,
                    showDeleteDraftConfirm
                ),
                composer
            ),
            null,
            j_2.d(-1763702719, BoardSessionTitle(scope, vm, onClose), composer),
            j_2.d(
                -1491931272,
                BoardSessionActions(vm, strokes, isSharing, showShareTargets, redoStack),
                composer
            ),
            0.0F,
            null,
            null,
            composer,
            3462,
            242
        )
    }
}
