/*
 * Draws the notice for an invite that is blocked because the peer's key could not be verified. It
 * shows a centred column with an error-coloured headline naming the peer and the reason's code,
 * then the hint, an optional error line and three buttons. The composable keeps no state of its
 * own. It only forwards taps to onClose, onRetry and onOpenVerification, and greys out two of the
 * buttons while isWorking is true.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import app.error.UiError
import app.quabedex.locale.localizedString
import app.quabedex.services.UnreadableReason

/**
 * A blocked invite whose key could not be trusted: why, the hint, and the ways out (decline, verify
 * the sender's key, try again), as the incoming PTT card (ptt/PttIncomingOverlayContent.kt) calls it.
 */
object UnreadablePageUi {
    @Composable
    operator fun invoke(
        reason: UnreadableReason,
        peerName: String,
        hint: String,
        isWorking: Boolean,
        errorMessage: UiError?,
        onClose: () -> Unit,
        onOpenVerification: () -> Unit,
        onRetry: () -> Unit,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The localized template has two %s slots, which String.format fills in order:
            // peerName first, then reason.code.
            Text(String.format(localizedString("%s's security key could not be verified (%s)"), peerName, reason.code),
                color = MaterialTheme.colorScheme.error)
            Text(hint, style = MaterialTheme.typography.bodySmall)
            // The error line is composed only while errorMessage is non-null, so clearing it
            // removes the line entirely.
            errorMessage?.let { Text(it.text, color = MaterialTheme.colorScheme.error) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Decline and Retry are both disabled while isWorking, which stops a second retry
                // or a decline during one in flight.
                TextButton(onClick = onClose, enabled = !isWorking) { Text(localizedString("Decline")) }
                TextButton(onClick = onRetry, enabled = !isWorking) { Text(localizedString("Retry")) }
                // Verify has no enabled flag, so it stays usable while isWorking is true.
                OutlinedButton(onClick = onOpenVerification) { Text(localizedString("Verify")) }
            }
        }
    }
}
