/*
 * Builds a settings screen for choosing how many days of history to keep. RetentionScreen collects
 * several flows from HistoryRetentionViewModel, asks it to reload on first composition, and
 * renders RetentionOption, whose picks go to viewModel.select. While the view model's result flow
 * holds a value, a confirmation dialog shows that value and routes Yes to confirm and No or
 * dismissal to cancelConfirm. RetentionOption keeps only its own open/closed flag, and the chosen
 * value is owned by the caller. retentionLabel turns a day count into display text for both the
 * field and the dialog.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.quabedex.R
import app.quabedex.contacts.HistoryRetentionViewModel

/**
 * Sizes shared by the composables below: ItemHeight sets each menu row, IconSize sets the list
 * icon.
 */
object RetentionSettings {

    val ItemHeight = 48.dp
    val HorizontalPadding = 16.dp
    val SectionSpacing = 8.dp
    val IconSize = 20.dp

    /** Dropdown for choosing how many days of history to keep; 0 means off. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun RetentionOption(
        selected: Int?,
        enabled: Boolean,
        onSelect: (Int) -> Unit,
    ) {
        // Raw open flag, set by the anchor and cleared on dismiss or pick. It is masked below
        // rather than reset when enabled turns false.
        var showSelected by remember { mutableStateOf(false) }
        // The menu can only be open while the option is enabled
        val showMenu = showSelected && enabled

        Column(modifier = Modifier) {
            ListItem(
                headlineContent = { Text(stringResource(R.string.retention_title)) },
                supportingContent = { Text(stringResource(R.string.retention_summary)) },
                leadingContent = {
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = null,
                        modifier = Modifier.size(IconSize)
                    )
                },
            )
            // Taps are ignored while disabled, so showSelected cannot be set to true then.
            ExposedDropdownMenuBox(
                expanded = showMenu,
                onExpandedChange = { if (enabled) showSelected = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = HorizontalPadding),
            ) {
                // The read-only field is the menu anchor, and menuAnchor ties the menu's position
                // to it. A null selection shows empty text.
                OutlinedTextField(
                    value = selected?.let { retentionLabel(it) } ?: "",
                    onValueChange = {},
                    readOnly = true,
                    enabled = enabled,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = showMenu) },
                    modifier = Modifier.menuAnchor().fillMaxWidth()
                )
                ExposedDropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = { showSelected = false }
                ) {
                    // These are the only values offered. Each click closes the menu before
                    // reporting, so picking 90 sets showSelected to false and then calls
                    // onSelect(90).
                    listOf(0, 7, 30, 90, 180, 365).forEach { daysKept ->
                        DropdownMenuItem(
                            text = { Text(text = retentionLabel(daysKept)) },
                            onClick = {
                                showSelected = false
                                onSelect(daysKept)
                            },
                            modifier = Modifier.height(ItemHeight)
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(SectionSpacing))
        }
    }

    /**
     * Zero maps to the literal "Off", the five listed periods use string resources, and any other
     * count falls back to its digits, so 45 gives "45". It must be composable because
     * stringResource reads from composition.
     */
    @Composable
    fun retentionLabel(daysKept: Int): String {
        return when (daysKept) {
            0 -> "Off"
            7 -> stringResource(R.string.retention_7d)
            30 -> stringResource(R.string.retention_30d)
            90 -> stringResource(R.string.retention_90d)
            180 -> stringResource(R.string.retention_180d)
            365 -> stringResource(R.string.retention_365d)
            else -> daysKept.toString()
        }
    }

    /** Main screen composable — delegates to HistoryRetentionViewModel. */
    @Composable
    fun RetentionScreen(
        viewModel: HistoryRetentionViewModel = viewModel(),
    ) {
        // Each flow becomes Compose state, and reading .value below makes this composable
        // recompose when that flow changes.
        val availableOptions = viewModel.available.collectAsState()
        val error = viewModel.error.collectAsState()
        val isBusy = viewModel.busy.collectAsState()
        val confirmValue = viewModel.result.collectAsState()
        val message = viewModel.message.collectAsState()

        // Keyed on Unit, so rereadAll runs once when the screen enters composition and not on
        // later recompositions.
        LaunchedEffect(Unit) {
            viewModel.rereadAll()
        }

        // The effect restarts whenever message changes. An empty string is skipped, and any other
        // text is handed back to receiveMessage.
        LaunchedEffect(message.value) {
            if (message.value.isNotEmpty()) {
                viewModel.receiveMessage(message.value)
            }
        }

        // Nothing is drawn until available is true.
        if (!availableOptions.value) return

        // The dropdown is disabled while busy or while a confirmation is pending, so a second pick
        // cannot replace the value awaiting confirmation.
        RetentionOption(
            selected = error.value,
            enabled = !isBusy.value && confirmValue.value == null,
            onSelect = viewModel::select,
        )

        val confirm = confirmValue.value
        // The dialog stays up as long as result is non-null. With a result of 30, the dialog text
        // shows the 30-day label.
        if (confirm != null) {
            val days = confirm
            AlertDialog(
                onDismissRequest = { viewModel.cancelConfirm() },
                title = {
                    Text(stringResource(R.string.retention_confirm_title))
                },
                text = {
                    Text(retentionLabel(days))
                },
                confirmButton = {
                    TextButton(onClick = { viewModel.confirm() }) {
                        Text(stringResource(R.string.yes))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { viewModel.cancelConfirm() }) {
                        Text(stringResource(R.string.no))
                    }
                },
            )
        }
    }
}
