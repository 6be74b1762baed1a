/*
 * Draws a centered card over the screen that announces an incoming whiteboard from a
 * BoardIncomingCall. It shows the sender's nickname and an optional group name, and passes the
 * user's choice back through the two callbacks. The composable keeps no state of its own, so the
 * caller decides when to show or remove it.
 */
@file:JvmName("BoardIncomingViewKt")

package app.quabedex.board

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString as localized
import icons.boardIcon
import app.quabedex.theme.Accent as accentColor

@Composable
fun BoardIncomingOverlay(
    incoming: BoardIncomingCall,
    onAccept: () -> Unit,
    onDismiss: () -> Unit,
    enabled: Boolean = true,
) {
    // The dimmed backdrop is only drawn when enabled.
    Box(
        Modifier
            .fillMaxSize()
            .then(if (enabled) Modifier.background(Color.Black.copy(alpha = 0.38f)) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // With fillMaxWidth plus 28dp padding on each side, the card floats with a margin inside
        // the full-screen box.
        Card(
            Modifier
                .fillMaxWidth()
                .padding(28.dp),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            Column(
                Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon is marked decorative with a null description, so the title text below
                // carries the meaning for accessibility.
                Icon(boardIcon, contentDescription = null, modifier = Modifier.size(42.dp), tint = accentColor)
                Text(
                    localized("Incoming whiteboard"),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleLarge,
                )
                // The nickname uses a larger style than the title, so the sender's name is the
                // most prominent text.
                Text(
                    incoming.fromNickname,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.headlineSmall,
                )
                // A null, empty or whitespace-only group name draws nothing. For example, "  " is
                // skipped, so no blank row takes up a 16dp spacing slot.
                incoming.groupName?.takeIf { it.isNotBlank() }?.let { g ->
                    Text(g, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // These button labels are literal strings and are not passed through
                    // localized, unlike the title.
                    ElevatedButton(onClick = onDismiss) { Text("Dismiss") }
                    // Accept uses the accent color, the same as the icon tint, which marks it as
                    // the primary action next to the elevated Dismiss button.
                    Button(
                        onClick = onAccept,
                        colors = ButtonDefaults.buttonColors(containerColor = accentColor),
                    ) { Text("Accept") }
                }
            }
        }
    }
}
