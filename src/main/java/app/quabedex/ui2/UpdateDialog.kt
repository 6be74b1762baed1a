package app.quabedex.ui2

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.error.StringResources
import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr

/** Checks for an update (UpdateMgr.checkUpdate) and shows the version found; [known] skips the check. */
@Composable
fun UpdateDialog(onDismiss: () -> Unit, known: UpdateInfo?) {
    val found = remember { mutableStateOf(known) }
    val checking by UpdateMgr.isChecking.collectAsState()
    LaunchedEffect(Unit) { if (known == null) found.value = UpdateMgr.checkUpdate(true) }
    val info = found.value
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(StringResources.stringResource("Check for Updates")) },
        text = {
            Text(
                when {
                    checking -> StringResources.stringResource("Checking...")
                    info != null && info.hasUpdate -> "v${info.version}\n\n${info.changelog}"
                    else -> StringResources.stringResource("You are up to date")
                }
            )
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(StringResources.stringResource("OK")) } },
    )
}
