/*
 * Dialog that accepts a pending clear request by passing true to the view model's response method.
 */
package app.quabedex.board

import R.D_2
import R.c0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.quabedex.ui.AlertDialog

@Composable
fun ConfirmClearRequestContent(vm: BoardSessionVM) {
    // Recreated only when vm changes, which keeps the click handler stable across recompositions.
    val confirm = remember(vm) { confirmClearRequestAction(vm) }
    AlertDialog(
        onClick = confirm,
        colors = D_2.a(c0_2.a.current.w),
        content = boardViewsLambda805090060()
    )
}

fun confirmClearRequestAction(vm: BoardSessionVM) = {
    vm.respondClearRequest(true)
    Unit
}
