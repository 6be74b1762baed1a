/*
 * Button content that hides the reset prompt: tapping it sets the shared showReset flag to false.
 */
package app.quabedex.security

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ui.AppTextButton

internal class ContactCommunicationBlockedHideContent(
    private val showReset: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AppTextButton(onClick = { showReset.value = false }) { Text(em(609403805)) }
    }
}
