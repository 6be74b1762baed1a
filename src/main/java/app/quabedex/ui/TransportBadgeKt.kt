/*
 * Renders small transport badges for location sharing and push-to-talk. LocationPathLabel and
 * PttPathLabel each map their own path enum to a TransportLabel, and TransportLabelView draws it
 * as a rounded chip with icon and title. LAN and Bluetooth paths are marked peer-to-peer; the
 * relay paths are not.
 */
package app.quabedex.ui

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
import androidx.compose.ui.unit.dp

import app.quabedex.findme.LocationTransportPath
import app.quabedex.ptt.transport.PttPeerTransport

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Wifi
import app.quabedex.locale.localizedString as localized
import app.quabedex.theme.AccentColor

/**
 * The modifier has no default here, so callers must pass one; both path labels forward theirs.
 */
@Composable
fun TransportLabelView(
    label: TransportLabel,
    modifier: Modifier,
) {
    // Peer-to-peer badges use AccentColor, others onSurfaceVariant; the same colour tints icon and
    // text and, at 12% alpha, fills the background.
    val containerColor = if (label.peerToPeer) AccentColor else MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        modifier = modifier
            .background(containerColor.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
            .padding(horizontal = 7.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = label.icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = containerColor
        )
        Text(
            text = label.title,
            color = containerColor,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

@Composable
fun LocationPathLabel(locationPath: LocationTransportPath, modifier: Modifier = Modifier) {
    // With no else branch, this when must cover every path value, so a new path will not compile
    // until it gets a label.
    val label = when (locationPath) {
        LocationTransportPath.LAN -> TransportLabel(true, localized("E2EE \u00b7 LAN"), Icons.Filled.Wifi)
        LocationTransportPath.BLUETOOTH -> TransportLabel(true, localized("E2EE \u00b7 Bluetooth"), Icons.Filled.Bluetooth)
        LocationTransportPath.BACKEND -> TransportLabel(false, localized("E2EE \u00b7 Relay"), Icons.Filled.Cloud)
    }
    TransportLabelView(label, modifier)
}

@Composable
fun PttPathLabel(pttPath: PttPeerTransport.Path, modifier: Modifier = Modifier) {
    // Same three labels as LocationPathLabel, with WSS shown as the relay path.
    val label = when (pttPath) {
        PttPeerTransport.Path.LAN -> TransportLabel(true, localized("E2EE \u00b7 LAN"), Icons.Filled.Wifi)
        PttPeerTransport.Path.BLUETOOTH -> TransportLabel(true, localized("E2EE \u00b7 Bluetooth"), Icons.Filled.Bluetooth)
        PttPeerTransport.Path.WSS -> TransportLabel(false, localized("E2EE \u00b7 Relay"), Icons.Filled.Cloud)
    }
    TransportLabelView(label, modifier)
}
