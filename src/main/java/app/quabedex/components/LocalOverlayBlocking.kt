package app.quabedex.components

import androidx.compose.runtime.compositionLocalOf

/** True while a blocking overlay (priority 60 and above) is on top of the signed-in app. */
val LocalOverlayBlocking = compositionLocalOf { false }
