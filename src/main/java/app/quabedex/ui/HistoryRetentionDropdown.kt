/*
 * Shows the history retention choice as an exposed dropdown whose open state belongs to the
 * caller, which passes both the current `expanded` flag and the MutableState the menu writes to.
 * Picking an option closes the menu through that state before it reports the day count to
 * onDaysSelected, while dismissing the menu only closes it. The field text and the option labels
 * all come from BoardDialogs.retentionDaysLabel, and the options follow the order of
 * HistoryRetentionOptions.DAYS.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.quabedex.services.HistoryRetentionOptions
import app.quabedex.ui2.BoardDialogs

// Read-only field showing the chosen history retention period, with the period options in a dropdown below it.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RetentionDaysMenu(
    expanded: Boolean,
    enabled: Boolean,
    menuState: MutableState<Boolean>,
    retentionDays: Int?,
    onDaysSelected: (Int) -> Unit,
) {
    // Expand requests are dropped while disabled. The box reads `expanded`, not menuState, so a
    // write to menuState shows only once the caller passes the new value back in.
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { if (enabled) menuState.value = it }) {
        // A null retention leaves the field empty, while 30 shows retentionDaysLabel(30).
        val fieldText = retentionDays?.let { BoardDialogs.retentionDaysLabel(it) } ?: ""
        OutlinedTextField(
            value = fieldText,
            // The field is read-only, so its input is never used for selection.
            onValueChange = {},
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable, enabled).width(136.dp).testTag("historyRetention.field"),
            enabled = enabled,
            readOnly = true,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            singleLine = true,
        )
        // Dismissing closes the menu without calling onDaysSelected, so the chosen value stays as
        // it was.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { menuState.value = false }) {
            // Options appear in the order of HistoryRetentionOptions.DAYS.
            for (days in HistoryRetentionOptions.DAYS) {
                // Each option is tagged "historyRetention.option." plus its day count, for
                // example "historyRetention.option.30" for 30 days; the selected one shows a check.
                DropdownMenuItem(
                    text = { Text(BoardDialogs.retentionDaysLabel(days)) },
                    onClick = {
                        menuState.value = false
                        onDaysSelected(days)
                    },
                    modifier = Modifier.testTag("historyRetention.option.$days"),
                    trailingIcon = if (retentionDays != null && days == retentionDays) {
                        { Icon(Icons.Filled.Check, contentDescription = null) }
                    } else null,
                )
            }
        }
    }
}
