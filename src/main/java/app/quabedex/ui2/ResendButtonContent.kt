/*
 * Draws the inner content of a send button in a row, picking among three states.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import i18n.localized

/**
 * Renders the send button label: spinner while submitting, countdown while locked, otherwise a Send icon + label.
 */
@Composable
fun RowScope.ResendButtonContent(isSending: Boolean, countdownSeconds: Int) {
    // Sending wins over the countdown, so with isSending true and 5 seconds left the spinner is
    // shown.
    if (isSending) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
    } else if (countdownSeconds > 0) {
        // 5 shows "5s". At 0 or below, the icon and label show instead.
        Text(text = "${countdownSeconds}s")
    } else {
        Icon(imageVector = Icons.Default.Send, contentDescription = null)
        // The spacer puts 6 dp between the icon and the label.
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = localized("Send"))
    }
}
