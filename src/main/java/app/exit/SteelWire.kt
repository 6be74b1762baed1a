package app.exit

import androidx.compose.ui.graphics.Color

/**
 * The exit alert's accent (ExitAlertKt.kt: the hold-to-exit fill and the "Alert mode" caption),
 * defined nowhere in the first commit: amber, readable on the alert's black ground.
 */
object SteelWire {
    val background = Color(0xFFFFB300)
}
