/*
 * Draws a small rounded pill that names the encrypted transport carrying a location update or
 * reaching a push-to-talk peer. Each entry point maps its own path enum to a TransportLabel
 * holding a peer-to-peer flag, a resolved title and an icon, then hands it to showTransportLabel.
 * LAN and Bluetooth count as peer-to-peer; the relay paths, BACKEND and WSS, do not.
 */
package app.quabedex.pages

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

import app.api.errors.StringResolver
import theme.Colors

/**
 * Transport labels for the page screens:
 *
 *   E2EE · LAN / E2EE · Bluetooth (peer-to-peer) or E2EE · Relay
 *
 * drawn on a translucent (alpha 0.12) background in the path's tint.
 */
@Composable
fun showTransportLabel(
    spec: TransportLabel,
    modifier: Modifier,
) {
    // Peer-to-peer paths use Colors.primary and relay paths use onSurfaceVariant. The same tint
    // colours the icon, the text and, at 12% alpha, the background.
    val tint = if (spec.peerToPeer) Colors.primary
               else MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        modifier = modifier
            .background(tint.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
            .padding(horizontal = 7.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            spec.icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = tint,
        )
        Text(
            text = spec.title,
            color = tint,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** Label for the [LocationTransportPath] a location update travels on. */
@Composable
fun showLocationPathLabel(
    path: LocationTransportPath,
    modifier: Modifier = Modifier,
) {
    // Written as a when expression with no else branch, so a new LocationTransportPath value will
    // not compile until it gets a label here.
    val spec = when (path) {
        LocationTransportPath.LAN -> TransportLabel(true, StringResolver.resolve("E2EE · LAN"), o4.a_2.w())
        LocationTransportPath.BLUETOOTH -> TransportLabel(true, StringResolver.resolve("E2EE · Bluetooth"), o4.a_2.t())
        LocationTransportPath.BACKEND -> TransportLabel(false, StringResolver.resolve("E2EE · Relay"), I2.f_2.q())
    }
    showTransportLabel(spec, modifier)
}

/** Same label for a PTT peer, given the [PttPeerTransport.Path] it is reachable on. */
@Composable
fun showPttPathLabel(
    path: PttPeerTransport.Path,
    modifier: Modifier = Modifier,
) {
    // Mirrors showLocationPathLabel, with WSS as the relay path. Keep the titles and icons in step
    // between the two mappings.
    val spec = when (path) {
        PttPeerTransport.Path.LAN -> TransportLabel(true, StringResolver.resolve("E2EE · LAN"), o4.a_2.w())
        PttPeerTransport.Path.BLUETOOTH -> TransportLabel(true, StringResolver.resolve("E2EE · Bluetooth"), o4.a_2.t())
        PttPeerTransport.Path.WSS -> TransportLabel(false, StringResolver.resolve("E2EE · Relay"), I2.f_2.q())
    }
    showTransportLabel(spec, modifier)
}
