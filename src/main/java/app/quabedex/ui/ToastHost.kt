package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.quabedex.pages.ToastController
import app.quabedex.pages.ToastType

/**
 * Draws ToastController's current message (MessageBanner is the same controller). No host of it
 * stands in the first commit; the row is its toast body (R/ContentLambda3.kt kind 6: the type's
 * icon, the text in white labelLarge, a dismiss button, 10 dp apart in 14/10 dp padding), on a
 * colour per type, with the action's button when the message carries one (ToastState.action).
 * Placed as the first commit's toast surface (app/exit/PageSettingsContent.kt kind 1): 16 dp from
 * the end (and from the start, where a long text reaches it) and 100 dp above the bottom of the tab
 * body, clear of the top bars; 10 dp corners, 8 dp shadow. The caller aligns it to the bottom end.
 */
@Composable
fun ToastHost(modifier: Modifier = Modifier) {
    val toast by ToastController.messageFlow.collectAsState()
    val current = toast ?: return
    val (color, icon) = when (current.type) {
        ToastType.SUCCESS -> Color(0xFF2E7D32) to Icons.Filled.CheckCircle
        ToastType.INFO -> Color(0xFF1565C0) to Icons.Filled.Info
        ToastType.WARNING -> Color(0xFFB45309) to Icons.Filled.Warning
        ToastType.DANGER -> Color(0xFFC62828) to Icons.Filled.Error
    }
    Surface(modifier.padding(start = 16.dp, end = 16.dp, bottom = 100.dp), shape = RoundedCornerShape(10.dp), color = color, shadowElevation = 8.dp) {
        Row(
            Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, null, Modifier.size(20.dp), tint = Color.White)
            Text(current.message, Modifier.weight(1f, fill = false), color = Color.White, style = MaterialTheme.typography.labelLarge)
            current.action?.let { action ->
                TextButton(onClick = { ToastController.currentMessage.value = null; action.onClick() }) {
                    Text(action.label, color = Color.White)
                }
            }
            IconButton(onClick = { ToastController.currentMessage.value = null }, modifier = Modifier.size(20.dp)) {
                Icon(Icons.Filled.Close, "Dismiss", tint = Color.White)
            }
        }
    }
}
