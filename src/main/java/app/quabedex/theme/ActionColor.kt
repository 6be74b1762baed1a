package app.quabedex.theme

import androidx.compose.ui.graphics.Color

/** Background of the contact request and search action buttons. */
val ActionColor = Color(0xFF2196F3)
