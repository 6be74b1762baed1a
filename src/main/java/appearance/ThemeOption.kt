package appearance

import androidx.compose.ui.graphics.vector.ImageVector
import app.quabedex.services.ThemeMode

/** One button of the appearance row in ui2/Settings.kt: the mode it selects, its icon and label. */
data class ThemeOption(val mode: ThemeMode, val icon: ImageVector, val label: String)
