/*
 * Renders one location-ping history entry as a card, and turns a failure reason into a message for
 * it. The card builds its title from the ping's direction and the peer's name, shows how long ago
 * it was requested, and adds a status row chosen by the status string. For outgoing pings with a
 * known transport it also shows the transport path, and when the entry is openable the whole card
 * is tappable with a trailing open icon. pingFailureLabel sorts the reason with pingFailureKind
 * and returns one localized string per kind; the card calls it for the "failed" status.
 */
package app.quabedex.findme

import R.LocalTicketColors
import R.LocalTypography
import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quabedex.pages.showLocationPathLabel
import i18n.localized
import i18n.localizedFormat
import icons.FailedIcon
import icons.OpenIcon
import icons.PingIcon
import icons.RejectedIcon

@Composable
fun LocationPingCard(
  entry: PingEntry,
  onTap: () -> Unit,
) {
  // An empty nickname falls back to the raw peerId, so a nickname of "" and a peerId of "u42" give
  // "u42 viewed your location".
  val name = entry.peerNickname.ifEmpty { entry.peerId }
  val title = if (entry.isOut) {
    localizedFormat("You viewed %s's location", name)
  } else {
    localizedFormat("%s viewed your location", name)
  }
  // requestedAt is in seconds; DateUtils expects milliseconds.
  val relative = remember(entry.requestedAt) {
    // The string is cached by remember and only recomputed when requestedAt changes. For example,
    // 1700000000 becomes 1700000000000 milliseconds.
    DateUtils.getRelativeTimeSpanString(entry.requestedAt * 1000).toString()
  }
  val purple = Color(0xFF8B5CF6)
  val green = Color(0xFF10B981)
  val red = Color(0xFFEF4444)
  val gray = LocalTicketColors.current.secondary
  // The clickable modifier is added only for openable entries, matching the trailing icon at the
  // end. Because it comes before padding, the tap area also covers the outer 16dp/4dp padding.
  Card(
    modifier = Modifier
      .fillMaxWidth()
      .then(if (entry.isOpenable) Modifier.clickable(onClick = onTap) else Modifier)
      .padding(horizontal = 16.dp, vertical = 4.dp),
    shape = RoundedCornerShape(16.dp),
    colors = CardDefaults.cardColors(
      containerColor = LocalTicketColors.current.surface.copy(alpha = 0.55f),
    ),
  ) {
    Row(
      modifier = Modifier.padding(14.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // A 44dp circular badge: the purple tint at 18% alpha fills the circle, and the icon itself
      // uses the full purple.
      Box(
        modifier = Modifier
          .size(44.dp)
          .clip(CircleShape)
          .background(purple.copy(alpha = 0.18f)),
        contentAlignment = Alignment.Center,
      ) {
        Icon(PingIcon, contentDescription = null, tint = purple)
      }
      // weight(1f) takes all the width the badge and the optional open icon leave, so long titles
      // wrap instead of pushing the icon off the card.
      Column(modifier = Modifier.weight(1f)) {
        Text(title, style = LocalTypography.current.body)
        Text(relative, color = gray, style = LocalTypography.current.caption)
        // The colour decides whether a status row appears at all. Any status other than the four
        // listed gives null, and the whole row is left out.
        val statusColor: Color? = when (entry.status) {
          "failed", "rejected" -> red
          "fetching" -> green
          "waiting" -> gray
          else -> null
        }
        if (statusColor != null) {
          Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            // Final states get a 14dp icon, while "fetching" and "waiting" get a 12dp spinner that
            // keeps animating while the status lasts.
            when (entry.status) {
              "failed" -> Icon(
                FailedIcon,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = statusColor,
              )
              "rejected" -> Icon(
                RejectedIcon,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = statusColor,
              )
              "fetching", "waiting" -> CircularProgressIndicator(
                modifier = Modifier.size(12.dp),
                color = statusColor,
                strokeWidth = 1.5.dp,
              )
              else -> Unit
            }
            // The else branch here and the one above never run for a visible row, because the row
            // is only built for the four statuses matched there. Only "failed" depends on the
            // entry's reason.
            val label = when (entry.status) {
              "failed" -> pingFailureLabel(entry.reason, name)
              "rejected" -> localized("Rejected")
              "fetching" -> localized("Getting location")
              "waiting" -> localized("Waiting for approval")
              else -> ""
            }
            Text(label, color = statusColor, style = LocalTypography.current.caption)
          }
        }
        // The transport path is shown only for pings this user sent, and only when a transport was
        // recorded.
        if (entry.isOut && entry.transport != null) {
          showLocationPathLabel(
            LocationTransportPath.of(entry.transport),
            Modifier.padding(top = 4.dp),
          )
        }
      }
      if (entry.isOpenable) {
        Icon(OpenIcon, contentDescription = null, tint = gray)
      }
    }
  }
}

@Composable
fun pingFailureLabel(reason: String?, name: String? = null): String =
  when (pingFailureKind(reason)) {
    PingFailureKind.PERMISSION -> localized("Contact has not enabled location permission")
    PingFailureKind.LOCATION -> localized("Contact could not get a location")
    PingFailureKind.REQUEST -> localized("Could not send the request")
    PingFailureKind.RESPONSE -> localized("No response received")
    // KEY_ANOMALY below falls back to this same text when no usable name is passed.
    PingFailureKind.KEY_UNVERIFIED -> localized("Contact has not verified your encryption code.")
    // Names the contact when a non-blank name is known.
    PingFailureKind.KEY_ANOMALY ->
      name?.takeUnless { it.isBlank() }?.let { stringResource(2131493719, it) }
        ?: localized("Contact has not verified your encryption code.")
    PingFailureKind.KEY_LOADING -> localized("Contact is loading your encryption code.")
    PingFailureKind.KEY_UNAVAILABLE -> localized("Contact could not load your encryption code.")
    PingFailureKind.KEY_MISSING -> localized("Contact has no valid encryption code for you.")
    PingFailureKind.OWNER_CONSENT -> localized("Contact needs to allow location sharing again.")
    PingFailureKind.OWNER_IDENTITY -> localized("Contact's encryption is not ready on their phone.")
    PingFailureKind.OWNER_LOCATION_ERROR -> localized("Contact's phone reported a location error.")
    PingFailureKind.OWNER_REPORT -> localized("Contact could not send their location.")
    // These four kinds read their text from Android string resources instead of localized().
    PingFailureKind.NOT_FRIENDS -> stringResource(2131493729)
    PingFailureKind.BLOCKED -> stringResource(2131493726)
    PingFailureKind.SELF -> stringResource(2131493727)
    PingFailureKind.USER_GONE -> stringResource(2131493734)
    PingFailureKind.UNKNOWN -> localized("Failed to get location")
  }
