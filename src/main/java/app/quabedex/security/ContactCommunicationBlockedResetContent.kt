/*
 * Button content that hides the reset prompt and then starts an identity reset for the current
 * safe ID in the given scope. A warning toast appears if no ID is available or the reset returns
 * false.
 */
package app.quabedex.security

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.quabedex.services.AuthMgr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.feedback.AppContextHolder
import localization.localizeText
import ui.AppTextButton
import app.exit.ToastController

internal class ContactCommunicationBlockedResetContent(
    private val scope: CoroutineScope,
    private val showReset: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AppTextButton(
            onClick = {
                showReset.value = false
                val id = AuthMgr.getSafeId()
                scope.launch {
                    if (id == null) {
                        val context = AppContextHolder.context
                        // Uses the English text when no context is held or localization yields
                        // null.
                        val warning = context?.localizeText("Secure communication is unavailable.")
                                ?: "Secure communication is unavailable."
                        ToastController.showWarning(warning)
                        // Returning here means resetIdentity is never called without an ID.
                        return@launch
                    }
                    // A true result shows nothing, and a false one reuses the same warning.
                    if (!IdentityKeyMgr.resetIdentity(id)) {
                        val context = AppContextHolder.context
                        val warning = context?.localizeText("Secure communication is unavailable.")
                                ?: "Secure communication is unavailable."
                        ToastController.showWarning(warning)
                    }
                }
            }
        ) { Text(em(529519556)) }
    }
}
