/*
 * Requests a single location fix with a 12,000 ms limit. If the result is a Success carrying a
 * location, it converts that into a QuickLocFix and publishes it through the view model's
 * locationState holder. Any other outcome returns without touching the holder.
 */
package app.quabedex.contacts

import app.quabedex.YinoApplication
import app.quabedex.findme.LocationOneShot
import app.quabedex.findme.OneShotLocation
import kotlinx.coroutines.CoroutineScope

/** Takes a single location fix and publishes it, with the next sequence number, to the Pages view model. */
class LocationCaptureJob(
    private val application: YinoApplication,
    private val pagesViewModel: PagesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val location = LocationOneShot.captureOnce(application, 12_000L)
        val success = location as? OneShotLocation.Success ?: return
        val loc = success.location ?: return
        val holder = pagesViewModel.locationState
        val latitude = loc.latitude
        val longitude = loc.longitude
        // Accuracy becomes null when the fix reports none.
        val accuracyM = if (loc.hasAccuracy()) loc.accuracy else null
        val wallMs = loc.time
        val elapsed = loc.elapsedRealtimeNanos
        val fix = QuickLocFix(latitude, longitude, accuracyM, wallMs, elapsed)
        // seq is advanced before publishing, so each published fix carries a number one higher
        // than the previous one; for example, 4 becomes 5.
        val nextSeq = holder.seq + 1L
        holder.seq = nextSeq
        holder.state.value = PublishedQuickFix(nextSeq, fix)
    }
}
