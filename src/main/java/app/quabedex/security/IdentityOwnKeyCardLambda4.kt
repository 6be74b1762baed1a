/*
 * Renders the Cancel button of the reset prompt. Clicking it only clears the shared showReset
 * flag, which closes the prompt without touching any keys.
 */
package app.quabedex.security

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.exit.TextButton

internal class IdentityOwnKeyCardLambda4(
    private val showReset: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = { onResetClick(showReset) },
            content = { Text("Cancel") },
        )
    }

    companion object {
        @JvmStatic
        private fun onResetClick(showReset: MutableState<Boolean>): Unit {
            showReset.value = false
        }
    }
}
