/*
 * Supplies defaultAppPreferences as a private no-argument function object.
 */
package app.quabedex.services

import android.content.SharedPreferences

private object DefaultPrefsProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = defaultAppPreferences()
}
