package app.quabedex.theme

import androidx.compose.ui.graphics.Color

/** Tint of the contact avatars' initials and their 20% background. */
val AccentColor = Color(0xFFFF9800)
