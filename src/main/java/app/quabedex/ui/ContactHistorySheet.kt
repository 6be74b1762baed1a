/*
 * Builds the recent-logs panel: a header with a close button, a toolbar to share logs, start a
 * send or raise the info flag, an optional confirmation panel, the result of the last send, and
 * the log list. The confirmation panel is driven by sheetVisible, and while it is true it replaces
 * the log list. Confirming clears that flag and then calls sender.send(). The busy flag and the
 * cooldown value decide which controls are enabled.
 */
package app.quabedex.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.quabedex.services.DebugReportSendError
import components.ActionButton
import components.HeaderIconButton
import components.ToolIconButton
import i18n.localized
import icons.warningIcon
import reports.ReportSender
import theme.SuccessColor

@Composable
fun ContactHistorySheet(
    logs: List<String>,
    busy: Boolean,
    sheetVisible: MutableState<Boolean>,
    sender: ReportSender,
    sentId: Int?,
    sendError: DebugReportSendError?,
    onDismiss: () -> Unit,
    context: Context,
    cooldown: Int,
    sendLabel: String,
    infoVisible: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Disabled while busy, so this button cannot close the panel during a send.
            HeaderIconButton(onClick = onDismiss, enabled = !busy) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
            Text(localized("Recent Logs"), style = MaterialTheme.typography.titleLarge)
        }

        // The toolbar row is composed only when at least one log line exists.
        if (logs.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Sharing stays enabled even while busy or cooling down, unlike the other two
                // controls.
                ToolIconButton(
                    onClick = { shareLogs(context, logs) },
                    modifier = Modifier.size(44.dp)
                ) {
                    Icon(Icons.Filled.Share, contentDescription = null)
                }
                // Sending is only possible when idle and no cooldown is pending
                val canSend = !busy && cooldown == 0
                // Tapping only opens the confirmation panel. sendLabel supplies the accessibility
                // description, since the visible label comes from SendButtonLabel. For example,
                // cooldown 3 with busy false still gives canSend false.
                ActionButton(
                    onClick = { sheetVisible.value = true },
                    modifier = Modifier.weight(1f).height(44.dp).semantics { contentDescription = sendLabel },
                    enabled = canSend
                ) {
                    SendButtonLabel(busy, cooldown)
                }
                // Only sets infoVisible, and nothing in this composable reads it.
                ToolIconButton(
                    onClick = { infoVisible.value = true },
                    modifier = Modifier.size(44.dp),
                    enabled = !busy
                ) {
                    Icon(Icons.Filled.Info, contentDescription = null)
                }
            }
        }

        // Confirmation panel before sending
        if (sheetVisible.value) {
            Spacer(modifier = Modifier.height(ConfirmSpacing))
            // Confirming clears sheetVisible before calling sender.send(), so on the next
            // composition the panel goes away and the log list returns. Weight with fill false
            // lets the panel shrink to its content instead of claiming all the leftover height.
            SendConfirmation(
                enabled = !busy,
                onCancel = { sheetVisible.value = false },
                onConfirm = {
                    sheetVisible.value = false
                    sender.send()
                },
                modifier = Modifier.weight(1f, fill = false)
            )
        }

        // Success with ID or error message
        if (sentId != null || sendError != null) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // sentId wins when both values are set, and the error branch shows only when
                // sentId is null.
                if (sentId != null) {
                    Text(localized("Sent"), color = SuccessColor)
                    Text(sentId.toString(), color = SuccessColor, style = MaterialTheme.typography.labelLarge)
                } else {
                    Icon(warningIcon(), contentDescription = null, tint = MaterialTheme.colorScheme.error)
                    // A null message renders as empty text beside the warning icon.
                    Text(sendError?.message ?: "", color = MaterialTheme.colorScheme.error)
                }
            }
        }

        // Both the bottom spacer and the log area are skipped while the confirmation panel is
        // open.
        if (!sheetVisible.value) {
            Spacer(modifier = Modifier.height(16.dp))
        }

        if (!sheetVisible.value && logs.isEmpty()) {
            Text(localized("No logs yet"), color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else if (!sheetVisible.value) {
            // A fixed 420dp height bounds the lazy list. Each log string becomes one Text item,
            // composed only when it scrolls into view.
            LazyColumn(modifier = Modifier.fillMaxWidth().height(420.dp)) {
                items(logs) { Text(it) }
            }
        }
    }
}
