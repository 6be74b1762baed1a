/*
 * Looks up an address string for the given coordinates through the tracker's locator.
 */
package app.quabedex.contacts

internal class ResolveLocationAction(
    private val tracker: QuickFixTracker,
    private val lat: Double,
    private val lng: Double,
) {
    suspend operator fun invoke(): String? = tracker.locator(lat, lng)
}
