package app.quabedex.theme

import androidx.compose.ui.graphics.Color

/** Accent of the app's round action buttons (the transmit button). */
val Accent = Color(0xFFFF6D00)
