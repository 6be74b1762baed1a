/*
 * Renders one card in a location-request history list, and turns a failure reason into display
 * text. LocationPingCard reads a PingEntry: the direction picks the title, the timestamp becomes
 * relative text, and the status string picks an icon or spinner and a label. When the status is
 * "failed", the label comes from pingFailureLabel, which maps the reason through pingFailureKind.
 * The entry's isOpenable flag controls both the tap handler and the trailing arrow, so the two
 * always match.
 */
package app.quabedex.findme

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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import app.quabedex.R
import app.quabedex.findme.PingFailureKindKt.pingFailureKind
import app.quabedex.ui.LocationPathLabel as TransportLabelView
import app.error.StringResources.stringResource as localized
import app.error.StringResources.formatStringResource as localizedFormat

@Composable
fun LocationPingCard(entry: PingEntry, onTap: () -> Unit) {
    // Only an empty nickname falls back to peerId. A nickname of spaces is kept as is.
    val friendLabel = entry.peerNickname.ifEmpty { entry.peerId }
    // isOut picks the sentence direction. For an outgoing entry from "Sam" the title reads "You
    // viewed Sam's location", and for an incoming one "Sam viewed your location".
    val title = if (entry.isOut) localizedFormat("You viewed %s's location", arrayOf(friendLabel)) else localizedFormat("%s viewed your location", arrayOf(friendLabel))
    // requestedAt is stored in seconds
    val header = remember(entry.requestedAt) {
        // getRelativeTimeSpanString needs milliseconds and compares them to the current time, so a
        // value of 120 seconds becomes 120000. Because remember is keyed only on requestedAt, the
        // text is not rebuilt as time passes while the key stays the same.
        DateUtils.getRelativeTimeSpanString(entry.requestedAt * 1000).toString()
    }
    val refreshBg = Color(0xFF8B5CF6)
    val danger = Color(0xFF10B981)
    val success = Color(0xFFEF4444)
    val mutedText = MaterialTheme.colorScheme.onSurfaceVariant
    // clickable comes before padding in the chain, so the tap area also covers the 16 dp by 4 dp
    // margin. Entries that are not openable get no click handler at all.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (entry.isOpenable) Modifier.clickable(onClick = onTap) else Modifier)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f)
        )
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 44 dp circle uses the icon's own tint at 18% alpha as its background.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(refreshBg.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Filled.LocationOn,
                    contentDescription = null,
                    tint = refreshBg
                )
            }
            // weight(1f) lets the text column take all the leftover width, which pushes the
            // optional arrow to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    header,
                    color = mutedText,
                    style = MaterialTheme.typography.bodySmall
                )
                // accentColor is also the gate for the whole status row. Any status other than
                // these four, for example "done", gives null and shows no status row.
                val accentColor = when (entry.status) {
                    "failed", "rejected" -> success
                    "fetching" -> danger
                    "waiting" -> mutedText
                    else -> null
                }
                if (accentColor != null) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This when is a statement, so the four statuses that reach here each draw
                        // one leading glyph. "failed" gets a cross, "rejected" a block icon, and
                        // the two pending states a small spinner.
                        when (entry.status) {
                            "failed" -> Icon(
                                Icons.Filled.Close,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = accentColor
                            )

                            "rejected" -> Icon(
                                Icons.Filled.Block,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = accentColor
                            )

                            "fetching", "waiting" -> CircularProgressIndicator(
                                modifier = Modifier.size(12.dp),
                                color = accentColor,
                                strokeWidth = 1.5.dp
                            )
                        }
                        // The else branch yields an empty string but is never shown, because the
                        // row only exists for the four statuses above. friendLabel is passed along
                        // so that a key-anomaly failure can name the contact.
                        val statusText = when (entry.status) {
                            "failed" -> pingFailureLabel(entry.reason, friendLabel)
                            "rejected" -> localized("Rejected")
                            "fetching" -> localized("Getting location")
                            "waiting" -> localized("Waiting for approval")
                            else -> ""
                        }
                        Text(
                            statusText,
                            color = accentColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
                // The transport label appears only on outgoing entries that carry a transport.
                // Incoming entries never show it.
                if (entry.isOut && entry.transport != null) {
                    TransportLabelView(
                        locationPath = LocationTransportPath.of(entry.transport),
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }
            }
            if (entry.isOpenable) {
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    null,
                    tint = mutedText
                )
            }
        }
    }
}

/**
 * The function is composable because its branches call stringResource, so it can only run during
 * composition. The when has no else branch, so every kind returned by pingFailureKind must be
 * matched here.
 */
@Composable
fun pingFailureLabel(reason: String?, nickname: String? = null): String =
    when (pingFailureKind(reason)) {
        PingFailureKind.PERMISSION -> localized("Contact has not enabled location permission")
        PingFailureKind.LOCATION -> localized("Contact could not get a location")
        PingFailureKind.REQUEST -> localized("Could not send the request")
        PingFailureKind.RESPONSE -> localized("No response received")
        PingFailureKind.KEY_UNVERIFIED -> localized("Contact has not verified your encryption code.")
        // The named text is used only when a non-blank nickname is given. null, "" or "  " all
        // fall back to the same text as KEY_UNVERIFIED.
        PingFailureKind.KEY_ANOMALY -> nickname?.takeIf { it.isNotBlank() }
            ?.let { stringResource(R.string.location_failure_key_anomaly_named, it) }
            ?: localized("Contact has not verified your encryption code.")
        PingFailureKind.KEY_LOADING -> localized("Contact is loading your encryption code.")
        PingFailureKind.KEY_UNAVAILABLE -> localized("Contact could not load your encryption code.")
        PingFailureKind.KEY_MISSING -> localized("Contact has no valid encryption code for you.")
        PingFailureKind.OWNER_CONSENT -> localized("Contact needs to allow location sharing again.")
        PingFailureKind.OWNER_IDENTITY -> localized("Contact's encryption is not ready on their phone.")
        PingFailureKind.OWNER_LOCATION_ERROR -> localized("Contact's phone reported a location error.")
        PingFailureKind.OWNER_REPORT -> localized("Contact could not send their location.")
        // These four kinds read Android string resources directly instead of going through
        // localized.
        PingFailureKind.NOT_FRIENDS -> stringResource(R.string.location_failure_not_friends)
        PingFailureKind.BLOCKED -> stringResource(R.string.location_failure_blocked)
        PingFailureKind.SELF -> stringResource(R.string.location_failure_self)
        PingFailureKind.USER_GONE -> stringResource(R.string.location_failure_user_gone)
        // UNKNOWN gives the generic message for any reason that pingFailureKind does not classify.
        PingFailureKind.UNKNOWN -> localized("Failed to get location")
    }
