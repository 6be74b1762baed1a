/*
 * Button that rejects a pending clear request by passing false to the view model's response
 * method.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.quabedex.ui.TextButton

@Composable
fun DeclineClearRequestContent(vm: BoardSessionVM) {
    val decline = remember(vm) { declineClearRequestAction(vm) }
    TextButton(onClick = decline, content = boardViewsLambda_770884453())
}

fun declineClearRequestAction(vm: BoardSessionVM) = {
    vm.respondClearRequest(false)
    Unit
}
