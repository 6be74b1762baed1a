/*
 * Resolves an address for one fix and publishes it to the tracker's state only while the tracker
 * still follows that fix.
 */
package app.quabedex.contacts

import kotlinx.coroutines.withTimeoutOrNull

internal class ScheduleQuickFixAction(
    private val tracker: QuickFixTracker,
    private val key: SessionFixKey,
    private val lat: Double,
    private val lng: Double,
) {
    suspend operator fun invoke() {
        // The lookup gets 5,000 ms; a timeout yields null, so the coordinates state stays as
        // shown.
        val address = withTimeoutOrNull(5_000) {
            ResolveLocationAction(tracker, lat, lng).invoke()
        }
        // Publish only if this fix is still the one being tracked
        if (address != null &&
            tracker.currentKey == key &&
            tracker.trackedId == key.sessionId &&
            tracker.active
        ) {
            tracker.state.value = Address(address)
        }
    }
}
