/*
 * Holds one ContactActivityCache, built lazily on first access over the contact_activity_seconds
 * preferences, which clears the contact_activity preferences at that moment.
 */
package app.quabedex.services

import android.content.Context
import app.quabedex.YinoApplication

object ContactActivityStore {
    val cache: ContactActivityCache by lazy {
        val app = YinoApplication.requireContext()
        ContactActivityCache(
            prefs = app.getSharedPreferences("contact_activity_seconds", Context.MODE_PRIVATE),
            legacyPreferences = app.getSharedPreferences("contact_activity", Context.MODE_PRIVATE)
        )
    }
}
