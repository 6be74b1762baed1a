package app.quabedex.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr
import app.quabedex.ui.ModalSheetContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The update check's result as ui/ModalSheetContent.kt's update overload shows it: the failure (a check that
 * failed, timed out or found another running), up to date, or the current and new versions with the changelog
 * and Update, the download's progress in its place. The check (UpdateMgr.checkUpdate, forced) runs as the
 * dialog opens, its result written on the main thread, where the dialog composes; [known], an update the
 * launch check found (RootContent), skips it. The content is the bottom-sheet content of the first commit,
 * held in a dialog with OK: under Robolectric (the app's host here) a ModalBottomSheet dismissed by its scrim
 * never finished hiding and kept Compose from idling.
 */
@Composable
fun UpdateDialog(onDismiss: () -> Unit, known: UpdateInfo?) {
    val found = remember { mutableStateOf(known) }
    val checked = remember { mutableStateOf(known != null) }
    val progress = remember { mutableStateOf(0) }
    val downloading = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) {
        val result = if (known == null) UpdateMgr.checkUpdate(true) else known
        withContext(Dispatchers.Main) { found.value = result; checked.value = true }
    }
    LaunchedEffect(Unit) { UpdateMgr.downloadProgress.collect { progress.value = it } }
    LaunchedEffect(Unit) { UpdateMgr.isDownloading.collect { downloading.value = it } }
    AlertDialog(
        onDismissRequest = onDismiss,
        text = {
            if (checked.value) {
                ModalSheetContent(found.value, progress, scope, context, downloading)
            } else {
                Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                    Text(StringResources.stringResource("Checking..."))
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(StringResources.stringResource("OK")) } },
    )
}
