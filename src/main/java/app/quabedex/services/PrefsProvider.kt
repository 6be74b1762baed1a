/*
 * Exposes defaultAppPreferences() as a private SharedPreferences accessor, visible only within
 * this file.
 */
package app.quabedex.services

import android.content.SharedPreferences

private fun prefsProvider(): SharedPreferences = defaultAppPreferences()
