/*
 * Lays out a contact screen as a frame around the main content, with extra layers on top. For the
 * user's own entry, a call-mode overlay holding the call content is added. An update dialog
 * appears only when the caller's showDialog flag is set, updateState holds info, and the entry is
 * neither blocked nor self. The caller owns both MutableStates; the dialog's buttons clear
 * showDialog, and the scope and context go to the confirm button.
 */
package app.quabedex.ui2

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.quabedex.i18n.tr
import app.quabedex.services.UpdateInfo
import app.quabedex.ui.components.CallModeOverlay
import app.quabedex.ui.components.ScreenFrame
import kotlinx.coroutines.CoroutineScope

@Composable
fun ContactScreenContent(
    isSelf: Boolean,
    contactKind: CallMode?,
    isBlocked: Boolean,
    showDialog: MutableState<Boolean>,
    updateState: MutableState<UpdateInfo?>,
    appContext: Context,
    scope: CoroutineScope,
    content: @Composable () -> Unit,
    callContent: @Composable () -> Unit,
) {
    ScreenFrame(!isSelf) {
        content()
    }
    if (isSelf) {
        // contactKind is passed both directly and as a lambda that returns the value captured in
        // this composition.
        CallModeOverlay(contactKind, { contactKind }) {
            callContent()
        }
    }
    // If showDialog is true but the entry is blocked, no dialog is drawn and the flag stays true.
    // The dialog then appears once isBlocked turns false, provided info is still present.
    if (showDialog.value) {
        val info = updateState.value
        if (info != null && !isBlocked && !isSelf) {
            AlertDialog(
                onDismissRequest = { showDialog.value = false },
                confirmButton = { UpdateConfirmButton(scope, appContext, info, showDialog) },
                dismissButton = {
                    TextButton(onClick = { showDialog.value = false }) {
                        Text(tr("Later"))
                    }
                },
                title = { Text(tr("Update available")) },
                text = { UpdateNotes(info) },
            )
        }
    }
}
