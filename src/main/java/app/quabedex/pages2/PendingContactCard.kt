/*
 * Draws one row for a pending contact: an avatar built from displayName, the bold safeId with the
 * nickname beneath it when the nickname is non-empty, and a trailing status slot. That slot is
 * chosen in a fixed order. Membership text comes first, then a label for a known relation. For any
 * other relation it shows a spinner while showIcon is true, or otherwise an add button that hands
 * the contact to onAction.
 */
package app.quabedex.pages2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.models.PendingContact
import app.quabedex.pages.ActionIconButton

@Composable
private fun PendingContactCard(
    contact: PendingContact,
    displayName: String,
    isMember: Boolean,
    relation: String,
    showIcon: Boolean,
    onAction: (PendingContact) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ContactAvatar(displayName, 44.dp)
        // weight(1f) gives the name column whatever width the avatar and the trailing slot leave
        // over.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                contact.safeId,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (contact.nickname.isNotEmpty()) {
                Text(
                    contact.nickname,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // Status text per (relation, isMember); otherwise a spinner or the add button.
        if (isMember) {
            // isMember wins over relation: a member whose relation is "blocked" still shows this
            // text.
            Text(
                stringResource("Already a group member"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            // Matching is by exact string, so an unknown or differently cased relation reaches the
            // else branch.
            when (relation) {
                "accepted" -> Text(
                    stringResource("Already friends"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                "pending_out" -> Text(
                    stringResource("Request sent"),
                    color = RequestSentColor,
                    style = MaterialTheme.typography.bodySmall,
                )
                "pending_in" -> Text(
                    stringResource("Wants to add you"),
                    color = IncomingRequestColor,
                    style = MaterialTheme.typography.bodySmall,
                )
                "blocked" -> Text(
                    stringResource("Blocked"),
                    color = BlockedColor,
                    style = MaterialTheme.typography.bodySmall,
                )
                else -> if (showIcon) {
                    // While showIcon is true the spinner replaces the add button, so the button
                    // cannot be pressed again until it returns.
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        color = AccentColor,
                        strokeWidth = 3.dp,
                    )
                } else {
                    // The click passes the whole PendingContact back to the caller, not just its
                    // id.
                    ActionIconButton(
                        onClick = { onAction(contact) },
                        modifier = Modifier.size(40.dp),
                    ) {
                        Icon(Icons.Default.Add, contentDescription = null)
                    }
                }
            }
        }
    }
}
