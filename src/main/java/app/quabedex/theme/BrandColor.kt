package app.quabedex.theme

import androidx.compose.ui.graphics.Color

/** Yino's brand colour: the logo and the app theme's primary colour. */
val BrandColor = Color(0xFF1E6FD9)
