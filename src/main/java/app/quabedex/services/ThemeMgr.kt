/*
 * Keeps the app theme mode in memory as a StateFlow and mirrors it to private SharedPreferences.
 * init loads and repairs the stored value; setThemeMode updates both the flow and the stored
 * value.
 */
package app.quabedex.services

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Global theme manager.
 * Persists the user's chosen ThemeMode to SharedPreferences and exposes it as a StateFlow.
 * Call [init] before [setThemeMode].
 */
object ThemeMgr {
    private const val PREFS_NAME = "theme_prefs"
    private const val KEY_THEME_MODE = "theme_mode"

    private val _themeMode = MutableStateFlow(ThemeMode.AUTO)
    val themeMode = _themeMode.asStateFlow()

    /**
     * Assigned only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // getString returns a nullable type, so the elvis operator also falls back to AUTO's name.
        val raw = prefs.getString(KEY_THEME_MODE, ThemeMode.AUTO.name) ?: ThemeMode.AUTO.name
        // An invalid stored value is reset to AUTO instead of crashing.
        val parsed = runCatching { ThemeMode.valueOf(raw) }.getOrNull()
        if (parsed == null) {
            Logger.warning("Invalid theme mode '$raw', reset to AUTO", "ThemeMgr")
            prefs.edit().putString(KEY_THEME_MODE, ThemeMode.AUTO.name).apply()
        }
        _themeMode.value = parsed ?: ThemeMode.AUTO
    }

    fun setThemeMode(mode: ThemeMode) {
        _themeMode.value = mode
        // apply writes asynchronously, so the flow value changes before the write reaches disk.
        prefs.edit().putString(KEY_THEME_MODE, mode.name).apply()
    }
}
