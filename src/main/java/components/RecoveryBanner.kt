package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.quabedex.services.PageSendRecovery
import strings.translate

/** The location-attach row's icons: location on when it can be attached, off when access is missing. */
val locationOnIcon: ImageVector get() = Icons.Filled.LocationOn
val locationOffIcon: ImageVector get() = Icons.Filled.LocationOff

/**
 * Shown in the group page sheet after a send failed on the group's security (a roster or key
 * problem the user can review): [onClick] opens the group's security screen.
 */
@Composable
fun RecoveryBanner(recovery: PageSendRecovery, enabled: Boolean, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(
                text = translate("This group's security needs a look before pages can be sent."),
                color = MaterialTheme.colorScheme.onErrorContainer,
                style = MaterialTheme.typography.bodySmall,
            )
            TextButton(onClick = onClick, enabled = enabled) { Text(translate("Review group security")) }
        }
    }
}
