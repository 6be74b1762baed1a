/*
 * Draws one pending-contact card in two rows. The top row has a circular avatar showing title,
 * next to the contact's name and key status. The bottom row has an Open button on the left and
 * accept or decline actions pushed to the right edge. The card holds no state of its own: all
 * three actions are lambdas supplied by the caller.
 */
package app.quabedex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.models.PendingContact
import app.quabedex.security.ContactKeySnapshot

/** One pending contact entry. */
@Composable
internal fun PendingContactContent(
    title: String,
    contact: PendingContact,
    onOpen: () -> Unit,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(AvatarSize)
                    .clip(CircleShape)
                    .background(AccentColor.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center,
            ) {
                // Converting 14.dp to sp through the current density cancels the user's font
                // scale. At a font scale of 1.3, the value becomes about 10.8sp, which still
                // renders at 14dp, so the label stays inside the fixed avatar circle.
                Text(
                    title,
                    color = AccentColor,
                    fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(Modifier.width(10.dp))
            // A weight of 1f gives the name column all the width left after the avatar and the
            // 10dp spacer.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                ContactNameText(
                    contact.safeId,
                    contact.nickname,
                )
                KeyStatusLine(contact.keySnapshot)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(Modifier.width(6.dp))
            SmallButton(
                onClick = onOpen,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
            ) {
                Text("Open")
            }
            // This weighted spacer takes up the free width, which pushes RequestActions to the end
            // of the row.
            Spacer(Modifier.weight(1f))
            // The trustedKey flag is true for any key snapshot except
            // ContactKeySnapshot.Unavailable.
            RequestActions(
                trustedKey = contact.keySnapshot != ContactKeySnapshot.Unavailable,
                accept = onAccept,
                decline = onDecline,
            )
        }
    }
}
