/*
 * Renders the Reset button of the reset prompt and runs the reset when it is clicked. The click
 * clears the shared showReset flag, which the Cancel button also clears. It then reads the current
 * safe id and launches a coroutine in the given scope. That coroutine shows a warning if there is
 * no id, or asks IdentityKeyMgr to reset it and shows a warning if the reset fails.
 */
package app.quabedex.security

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.exit.TextButton
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.feedback.Haptics
import app.quabedex.services.AuthMgr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class IdentityOwnKeyCardLambda3(
    private val scope: CoroutineScope,
    private val showReset: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = { onResetClick(scope, showReset) },
            content = { Text("Reset") },
        )
    }

    companion object {
        @JvmStatic
        private fun onResetClick(scope: CoroutineScope, showReset: MutableState<Boolean>): Unit {
            // The flag is cleared before any work starts, so the prompt closes even if the reset
            // later fails.
            showReset.value = false
            // The id is read before launching, so the coroutine uses the id from the moment of the
            // click.
            val safeId = AuthMgr.getSafeId()
            scope.launch {
                if (safeId == null) {
                    // Without a held context the warning shows the unlocalized text.
                    val context = AppContextHolder.context
                    ToastController.showWarning(
                        if (context != null) Haptics.localize(context, "Secure communication is unavailable.")
                        else "Secure communication is unavailable."
                    )
                } else {
                    val resetResult = IdentityKeyMgr.resetIdentity(safeId)
                    // Only a false result shows a warning; a successful reset gives no feedback
                    // here.
                    if (!resetResult) {
                        val context = AppContextHolder.context
                        ToastController.showWarning(
                            if (context != null) Haptics.localize(context, "Secure communication is unavailable.")
                            else "Secure communication is unavailable."
                        )
                    }
                }
            }
        }
    }
}
