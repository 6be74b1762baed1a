/*
 * Holds the peer-to-peer flag, title and icon drawn by one transport pill.
 */
package app.quabedex.pages

import androidx.compose.ui.graphics.vector.ImageVector

data class TransportLabel(
    val peerToPeer: Boolean,
    val title: String,
    val icon: ImageVector,
)
