/*
 * Chooses the app's Material colour scheme from ThemeMgr's theme mode flow and wraps the content
 * in it, with BrandColor as primary in both schemes.
 */
package app.quabedex.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import app.quabedex.services.ThemeMgr
import app.quabedex.services.ThemeMode

/** The app's Material theme, light or dark as ThemeMgr's mode says (AUTO follows the system). */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Collecting the flow as state makes a change of mode recompose the theme.
    val mode by ThemeMgr.themeMode.collectAsState()
    // LIGHT and DARK force a scheme; any other mode follows the system setting.
    val dark = when (mode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        else -> isSystemInDarkTheme()
    }
    // Only the dark scheme sets onPrimary to white explicitly.
    MaterialTheme(
        colorScheme = if (dark) darkColorScheme(primary = BrandColor, onPrimary = Color.White) else lightColorScheme(primary = BrandColor),
        content = content,
    )
}
