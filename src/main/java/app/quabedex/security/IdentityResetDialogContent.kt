/*
 * Renders the confirm button of the identity reset dialog. Clicking closes the dialog, starts a
 * reset for the current AuthMgr.safeId, and on failure raises a warning toast.
 */
package app.quabedex.security

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.quabedex.services.AuthMgr
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import androidx.compose.material3.TextButton
import app.quabedex.pages.ToastController

/** Confirm button of the identity reset dialog. */
internal class IdentityResetDialogContent(private val onDismiss: () -> Unit) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                onDismiss()
                IdentityKeyMgr.startReset(AuthMgr.safeId ?: return@TextButton) { success ->
                    if (!success) {
                        // The app context is read when the failure arrives. If it is null, the
                        // untranslated English text is shown.
                        val appContext = AppContextHolder.context
                        ToastController.showWarning(
                            if (appContext != null) {
                                StringResolver.localize(appContext, "Secure communication is unavailable.")
                            } else {
                                "Secure communication is unavailable."
                            }
                        )
                    }
                }
            },
        ) {
            Text(text = StringResolver.localized("Reset"))
        }
    }
}
