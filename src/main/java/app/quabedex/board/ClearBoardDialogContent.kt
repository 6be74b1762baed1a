/*
 * Confirm dialog whose click first hides itself, then clears the board through the view model.
 */
package app.quabedex.board

import R.D_2
import R.c0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.quabedex.ui.AlertDialog

@Composable
fun ClearBoardDialogContent(
    vm: BoardSessionVM,
    showClearConfirm: MutableState<Boolean>
) {
    // Keyed on vm alone, so a different showClearConfirm passed later is not picked up until vm
    // changes.
    val clear = remember(vm) { clearBoardAction(vm, showClearConfirm) }
    AlertDialog(
        onClick = clear,
        colors = D_2.a(c0_2.a.current.w),
        content = boardViewsLambda_1654451669()
    )
}

fun clearBoardAction(vm: BoardSessionVM, showClearConfirm: MutableState<Boolean>) = {
    showClearConfirm.value = false
    vm.clearBoard()
    Unit
}
