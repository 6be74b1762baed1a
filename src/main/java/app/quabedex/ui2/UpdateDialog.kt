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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.error.StringResources
import kotlinx.coroutines.launch
import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr
import app.quabedex.ui.updateInstallTask

/**
 * Checks for an update (UpdateMgr.checkUpdate) and shows the version found with its changelog; [known] skips the
 * check. "Download & Install" hands the direct APK to UpdateMgr.downloadAndInstall (the system installer), its
 * progress shown meanwhile.
 */
@Composable
fun UpdateDialog(onDismiss: () -> Unit, known: UpdateInfo?) {
    val found = remember { mutableStateOf(known) }
    val checking by UpdateMgr.isChecking.collectAsState()
    val progress by UpdateMgr.downloadProgress.collectAsState()
    val downloading = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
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
        confirmButton = {
            if (info != null && info.hasUpdate && !checking) {
                TextButton(enabled = !downloading.value, onClick = {
                    downloading.value = true
                    scope.launch { updateInstallTask(context, info)(this); downloading.value = false }
                }) { Text(if (downloading.value) "$progress%" else StringResources.stringResource("Download & Install")) }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(StringResources.stringResource("OK")) } },
    )
}
