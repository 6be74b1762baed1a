package app.quabedex.ui

import androidx.compose.runtime.compositionLocalOf

/** Raised to close every dialog of a screen (ui2/Settings.kt reacts when it turns true). */
val LocalDismissDialogs = compositionLocalOf { false }
