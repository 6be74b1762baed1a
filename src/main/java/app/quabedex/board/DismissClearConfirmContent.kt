/*
 * Cancel button that only hides the clear confirmation and leaves the board untouched.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.quabedex.ui.TextButton

@Composable
fun DismissClearConfirmContent(showClearConfirm: MutableState<Boolean>) {
    // With no keys, the first state holder passed stays captured for as long as this stays in
    // composition.
    val dismiss = remember { dismissClearConfirmAction(showClearConfirm) }
    TextButton(onClick = dismiss, content = boardViewsLambda_533687110())
}

fun dismissClearConfirmAction(showClearConfirm: MutableState<Boolean>) = {
    showClearConfirm.value = false
    Unit
}
