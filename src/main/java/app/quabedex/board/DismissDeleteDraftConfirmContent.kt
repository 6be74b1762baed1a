/*
 * Cancel button that only hides the delete-draft confirmation, so no deletion is launched.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.quabedex.ui.TextButton

@Composable
fun DismissDeleteDraftConfirmContent(showDeleteDraftConfirm: MutableState<Boolean>) {
    // Remembered without keys, so a different state holder passed later is ignored while this
    // stays in composition.
    val dismiss = remember { dismissDeleteDraftConfirmAction(showDeleteDraftConfirm) }
    TextButton(onClick = dismiss, content = boardViewsLambda273699235())
}

fun dismissDeleteDraftConfirmAction(showDeleteDraftConfirm: MutableState<Boolean>) = {
    showDeleteDraftConfirm.value = false
    Unit
}
