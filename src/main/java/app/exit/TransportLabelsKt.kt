/*
 * Maps a location or push-to-talk transport path to a small labeled chip: each path picks a
 * localized title, an icon and whether the link runs directly between peers, and
 * TransportLabelChip draws them. LAN and Bluetooth count as direct and take the direct-link color,
 * while the relay path uses the theme's muted on-surface-variant color.
 */
package app.exit

import a.a_2
import app.feedback.Haptics
import app.theme.DirectLinkColor
import app.quabedex.findme.LocationTransportPath
import app.quabedex.ptt.transport.PttPeerTransport
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import x3.b_2

data class TransportLabel(
    val title: String,
    val icon: ImageVector,
    val peerToPeer: Boolean
)

@Composable
fun TransportLabelChip(label: TransportLabel, modifier: Modifier) {
    /**
     * One tint colors the icon, the text and, at 12% alpha, the rounded background, so each chip
     * reads as a single hue.
     */
    val tint = if (label.peerToPeer) DirectLinkColor else MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        modifier = modifier
            .background(tint.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
            .padding(horizontal = 7.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = label.icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = tint
        )
        Text(label.title, color = tint, style = MaterialTheme.typography.labelSmall)
    }
}

@Composable
fun LocationTransportLabel(locationPath: LocationTransportPath, modifier: Modifier = Modifier) {
    // The when covers every path with no else, so a new path value fails to compile until it is
    // given a label here.
    val label = when (locationPath) {
        LocationTransportPath.LAN -> TransportLabel(Haptics.localizeComposable("E2EE · LAN"), a_2.s(), true)
        LocationTransportPath.BLUETOOTH -> TransportLabel(Haptics.localizeComposable("E2EE · Bluetooth"), a_2.l(), true)
        LocationTransportPath.BACKEND -> TransportLabel(Haptics.localizeComposable("E2EE · Relay"), b_2.A(), false)
    }
    TransportLabelChip(label, modifier)
}

@Composable
fun PttTransportLabel(pttPath: PttPeerTransport.Path, modifier: Modifier = Modifier) {
    val label = when (pttPath) {
        PttPeerTransport.Path.LAN -> TransportLabel(Haptics.localizeComposable("E2EE · LAN"), a_2.s(), true)
        PttPeerTransport.Path.BLUETOOTH -> TransportLabel(Haptics.localizeComposable("E2EE · Bluetooth"), a_2.l(), true)
        // WSS is treated as the relay path, matching the BACKEND label in LocationTransportLabel.
        PttPeerTransport.Path.WSS -> TransportLabel(Haptics.localizeComposable("E2EE · Relay"), b_2.A(), false)
    }
    TransportLabelChip(label, modifier)
}
