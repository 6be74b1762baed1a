/*
 * Records whether each permission string has been asked for. The key is the "asked:" prefix plus
 * the permission name. A permission that was never marked reads as false.
 */
package app.quabedex.findme

import android.content.Context

/**
 * SharedPreferences-backed record of which location permissions Android
 * has shown the system dialog for.
 */
internal object LocationPermissionPrompts {
    private const val PREF_FILE = "yino_location_prompts"
    private const val KEY_PREFIX = "asked:"

    fun wasAsked(context: Context, permission: String): Boolean {
        val prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_PREFIX + permission, false)
    }

    fun markAsked(context: Context, permission: String) {
        val prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
        // apply saves the value in the background.
        prefs.edit().putBoolean(KEY_PREFIX + permission, true).apply()
    }
}
