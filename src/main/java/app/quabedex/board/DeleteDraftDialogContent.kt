/*
 * Confirm dialog for deleting the draft: a click hides the dialog at once, then launches the
 * suspending deletion in the given scope, which closes the session only on success.
 */
package app.quabedex.board

import R.D_2
import R.c0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.quabedex.ui.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun DeleteDraftDialogContent(
    scope: CoroutineScope,
    vm: BoardSessionVM,
    onClose: () -> Unit,
    showDeleteDraftConfirm: MutableState<Boolean>
) {
    // onClose is a key, so a new close callback rebuilds the action, but a new state holder does
    // not.
    val delete = remember(scope, vm, onClose) {
        deleteDraftAction(scope, showDeleteDraftConfirm, vm, onClose)
    }
    AlertDialog(
        onClick = delete,
        colors = D_2.a(c0_2.a.current.w),
        content = boardViewsLambda1255749332()
    )
}

fun deleteDraftAction(
    scope: CoroutineScope,
    showDeleteDraftConfirm: MutableState<Boolean>,
    vm: BoardSessionVM,
    onClose: () -> Unit
) = {
    showDeleteDraftConfirm.value = false
    scope.launch { deleteDraftActionFn(vm, onClose) }
    Unit
}
