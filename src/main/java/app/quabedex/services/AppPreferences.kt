package app.quabedex.services

import android.content.Context
import android.content.SharedPreferences

import app.feedback.AppContextHolder

/**
 * Opens the app's private SharedPreferences file, named after the package name plus
 * "_preferences", through the application context.
 */
fun defaultAppPreferences(): SharedPreferences {
    val context = AppContextHolder.applicationContext()
    return context.getSharedPreferences(
        "${context.packageName}_preferences",
        Context.MODE_PRIVATE
    )
}
