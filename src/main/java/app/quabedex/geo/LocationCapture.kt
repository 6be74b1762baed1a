package app.quabedex.geo

import android.content.Context
import app.quabedex.contacts.QuickLocFix
import app.quabedex.findme.LocationOneShot
import app.quabedex.findme.OneShotLocation
import app.quabedex.models.PageLoc

/**
 * The location a page seals into its payload: the fix the view model holds, or else one fix taken
 * now (at most 12 seconds); null when none is had.
 */
class LocationCapture(private val held: QuickLocFix?, private val context: Context) {
    suspend fun fix(): PageLoc? {
        held?.let { return PageLoc(it.lat, it.lng, (it.accuracyM ?: 0f).toInt(), it.timeMs / 1000L) }
        val loc = (LocationOneShot.captureOnce(context, 12_000L) as? OneShotLocation.Success)?.location ?: return null
        return PageLoc(loc.latitude, loc.longitude, if (loc.hasAccuracy()) loc.accuracy.toInt() else 0, loc.time / 1000L)
    }
}
