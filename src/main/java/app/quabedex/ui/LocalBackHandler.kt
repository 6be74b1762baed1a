package app.quabedex.ui

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Whether a back handler above the group screen takes back presses; while it does, the group
 * screen closes its sheet, dialog, map and snapshot overlays. None is provided yet, so false.
 */
val LocalBackHandler = staticCompositionLocalOf { false }
