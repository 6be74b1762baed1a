/*
 * Compose UI for retention settings: it explains the retention period, lists the day choices and
 * asks before a change is applied. RetentionSettingsContent collects several
 * HistoryRetentionViewModel flows. It shows a status row until readState is LOADED, then the days
 * option and, while errorMessage holds a value, a confirm dialog. Picking a value goes to the view
 * model's select. The dialog's OK and Cancel go back through confirm and cancelConfirm, so the
 * view model owns all state and these functions only render it. retentionDaysLabel turns a day
 * count into display text.
 */
package app.quabedex.ui2

import app.quabedex.R
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.quabedex.contacts.HistoryRetentionViewModel
import app.quabedex.i18n.stringResource
import app.quabedex.services.RetentionReadState
import app.quabedex.ui.RetentionDaysMenu

object BoardDialogs {
    val SpacingXLarge = 48.dp
    val SpacingMedium = 16.dp
    val SpacingSmall = 8.dp
    val SpacingTiny = SpacingSmall
    val SpacingLarge = 20.dp

    /**
     * Explains what the retention period applies to; shows nothing while
     * retention is not available.
     */
    @Composable
    fun RetentionDialog(viewModel: HistoryRetentionViewModel = viewModel()) {
        val available by viewModel.available.collectAsState()
        // Returning before the Text is emitted leaves nothing on screen while available is false;
        // the collected state makes this recompose once the flow turns true.
        if (!available) return

        Text(
            text = stringResource("Pages, PTT, whiteboards and location requests older than this are deleted from your devices and the server."),
            modifier = Modifier.padding(horizontal = SpacingMedium, vertical = SpacingSmall),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }

    @Composable
    fun RetentionDaysOption(
        days: Int?,
        enabled: Boolean,
        onSelect: (Int) -> Unit
    ) {
        // remember keeps the open flag across recompositions, and passing the MutableState itself
        // lets RetentionDaysMenu open and close it.
        val expandedState = remember { mutableStateOf(false) }
        // The menu only stays open while the option is enabled.
        val expanded = expandedState.value && enabled
        ListItem(
            headlineContent = { Text(stringResource(R.string.retention_title)) },
            leadingContent = { Icon(Icons.Default.Info, contentDescription = null) },
            trailingContent = {
                RetentionDaysMenu(expanded, enabled, expandedState, days, onSelect)
            },
        )
    }

    /**
     * Retention settings body: a status row until the configuration has
     * loaded, then the days option and, while a change waits for
     * confirmation, a confirm dialog.
     */
    @Composable
    fun RetentionSettingsContent(viewModel: HistoryRetentionViewModel = viewModel()) {
        val readState by viewModel.readState.collectAsState()
        val currentDays by viewModel.retentionDays.collectAsState()
        val saving by viewModel.saving.collectAsState()
        val error by viewModel.errorMessage.collectAsState()
        val code by viewModel.code.collectAsState()

        // Keyed on Unit, this runs once when the content enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { viewModel.refreshIfStale() }

        // Restarts each time code changes, handing the new value to onCodeChanged; it also runs
        // once with the first collected value.
        LaunchedEffect(code) { viewModel.onCodeChanged(code) }

        // Every state other than LOADED shows this status row: FAILED gets a failure line and a
        // refresh button, and any other state gets a spinner.
        if (readState != RetentionReadState.LOADED) {
            ListItem(
                headlineContent = { Text(stringResource(R.string.retention_title)) },
                supportingContent = if (readState == RetentionReadState.FAILED) {
                    { Text(stringResource(R.string.retention_load_failed)) }
                } else null,
                leadingContent = { Icon(Icons.Default.Info, contentDescription = null) },
                trailingContent = {
                    if (readState == RetentionReadState.FAILED) {
                        // Retry uses the same refreshIfStale call that runs on entry.
                        IconButton(onClick = { viewModel.refreshIfStale() }) {
                            Icon(Icons.Default.Refresh, contentDescription = null)
                        }
                    } else {
                        CircularProgressIndicator()
                    }
                },
            )
            // Returning here keeps the days option and the dialog out of the UI until the
            // configuration has loaded.
            return
        }

        // Selection is disabled while a save runs or error holds a value; with enabled false the
        // menu is also kept closed.
        RetentionDaysOption(
            days = currentDays,
            enabled = !saving && error == null,
            onSelect = viewModel::select,
        )

        // error is a delegated property, so it is copied to a local val that smart casts to
        // non-null inside the dialog's text lambda.
        val pendingCode = error
        if (pendingCode != null) {
            // Both a tap outside the dialog and Cancel call cancelConfirm; only OK calls confirm.
            AlertDialog(
                onDismissRequest = viewModel::cancelConfirm,
                confirmButton = {
                    TextButton(onClick = viewModel::confirm) { Text(stringResource(android.R.string.ok)) }
                },
                dismissButton = {
                    TextButton(onClick = viewModel::cancelConfirm) { Text(stringResource(android.R.string.cancel)) }
                },
                title = { Text(stringResource(R.string.retention_title)) },
                text = { Text(retentionDaysLabel(pendingCode)) },
            )
        }
    }

    @Composable
    fun retentionDaysLabel(days: Int): String {
        // Known periods map to resources and 0 maps to "Off"; any other count, for example 14, is
        // shown as its digits, "14".
        return when (days) {
            0 -> stringResource("Off")
            7 -> stringResource(R.string.retention_7d)
            30 -> stringResource(R.string.retention_30d)
            90 -> stringResource(R.string.retention_90d)
            180 -> stringResource(R.string.retention_180d)
            365 -> stringResource(R.string.retention_365d)
            else -> days.toString()
        }
    }
}
