/*
 * Wraps defaultAppPreferences() as a callable object, letting it serve wherever a
 * SharedPreferences supplier is expected.
 */
package app.quabedex.services

import android.content.SharedPreferences

internal object PrefsInitializer : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = defaultAppPreferences()
}
