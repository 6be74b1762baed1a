/*
 * Stores the debug-report cooldown end time as a Long in milliseconds in the default app
 * preferences, which are loaded lazily on the first read or write.
 */
package app.quabedex.services

import android.content.SharedPreferences

/**
 * Android adapter for the debug-report cooldown.
 */
internal class PreferencesCooldownStore : DebugReportCooldownStore {

    private val preferences: SharedPreferences by lazy { defaultAppPreferences() }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    override fun readUntilMs(): Long = preferences.getLong(KEY, 0L)

    override fun writeUntilMs(untilMs: Long) {
        preferences.edit().putLong(KEY, untilMs).apply()
    }

    companion object {
        private const val KEY = "yino.debugReportCooldownUntil"
    }
}
