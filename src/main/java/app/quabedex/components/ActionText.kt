/*
 * Shows a message followed by an underlined action label and a small icon on one line. Only the
 * inner row of label and icon takes taps, so tapping the message itself does nothing. Both texts
 * share one color and style, and the icon is tinted to match.
 */
package app.quabedex.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/** A message followed by a tappable action ([action] with its [icon]), both in [color] and [style]. */
@Composable
fun ActionText(text: String, action: String, icon: ImageVector, onClick: () -> Unit, color: Color, style: TextStyle) {
    // The 4 dp spacing separates the message from the action group.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text, color = color, style = style)
        // clickable wraps both the label and the icon, so either one runs onClick.
        Row(Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
            Text(action, color = color, style = style, textDecoration = TextDecoration.Underline)
            // The icon is fixed at 16 dp and skipped by accessibility services, since the label
            // already names the action.
            Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(16.dp))
        }
    }
}
