/*
 * Builds the card shown for an incoming push-to-talk call: an icon, a title, the caller's nickname
 * and, when present, the group name. The rest of the card depends on `incoming.block`. When it is
 * set, the card shows the unreadable-page view with close, verification and retry actions, plus a
 * dismiss button. When it is absent, the card shows an optional decline error and Dismiss/Join
 * buttons. The decline state (`declining`, `error`) controls progress, error text and which
 * buttons are enabled, so the caller must keep `incoming.decline` current while `onDecline` runs.
 */
package app.quabedex.ptt

import app.quabedex.R
import app.quabedex.services.ContactVerificationRoute
import app.quabedex.locale.localizedString
import icons.IncomingPttIcon
import app.quabedex.theme.AccentColor
import app.quabedex.components.ErrorBanner
import app.quabedex.ui.UnreadablePageUi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.incomingOverlayCard(
    incoming: PttIncomingCall,
    onDecline: () -> Unit,
    onDismiss: () -> Unit,
    onAccept: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Icon(IncomingPttIcon, contentDescription = null, modifier = Modifier.size(42.dp), tint = AccentColor)
        Text(localizedString("Incoming PTT"),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleLarge)
        Text(incoming.fromNickname,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.headlineSmall)
        // A blank or whitespace-only group name counts as absent, so `"  "` gives null and no
        // group line appears.
        val group = incoming.groupName?.takeIf { it.isNotBlank() }
        if (group != null) {
            Text(group, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // A non-null block replaces the Join button entirely, so a blocked call can only be
        // closed, fixed, retried or dismissed, never accepted here.
        val block = incoming.block
        if (block != null) {
            // Closing this view declines the call, so the view's progress and error come from the
            // same decline state that `onDecline` drives.
            UnreadablePageUi(
                reason = block.reason,
                peerName = incoming.fromNickname,
                hint = stringResource(R.string.unreadable_hint),
                isWorking = incoming.decline.declining,
                errorMessage = incoming.decline.error,
                onClose = onDecline,
                onOpenVerification = remember(incoming) {
                    { PttSessionMgr.hideBlockedForFix(incoming.sessionId)
                        ContactVerificationRoute.open(incoming.fromSafeId) }
                },
                onRetry = remember(incoming) { { PttSessionMgr.retryBlocked(incoming.sessionId) } },
            )
            // Unlike the buttons in the other branch, this dismiss button stays enabled while a
            // decline is in progress.
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                dismissLabel()
            }
        } else {
            // The banner appears only when a decline error is set, and it receives the same
            // `onDismiss` as the Dismiss button.
            incoming.decline.error?.let { ErrorBanner(it, onDismiss) }
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Dismiss and Join are both disabled while `declining` is true, so neither can
                // fire during a decline.
                TextButton(onClick = onDismiss, enabled = !incoming.decline.declining) {
                    dismissLabel()
                }
                Button(
                    onClick = onAccept,
                    enabled = !incoming.decline.declining,
                    colors = ButtonDefaults.buttonColors(containerColor = AccentColor),
                ) {
                    joinLabel()
                }
            }
        }
    }
}
