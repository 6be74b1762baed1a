/*
 * Holds a badge's data: peerToPeer picks the accent tint, plus its title text and icon.
 */
package app.quabedex.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class TransportLabel(val peerToPeer: Boolean, val title: String, val icon: ImageVector)
