package app.quabedex.ui

import androidx.compose.ui.unit.dp

/** Size of the compact icon buttons beside list rows. */
val IconButtonSize = 40.dp
