package app.quabedex.theme

import androidx.compose.ui.graphics.Color

/** The find-me accent: the location icon and the share-once button of the location request card. */
val Terracotta5 = Color(0xFFC0583A)
