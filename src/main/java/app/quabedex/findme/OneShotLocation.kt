/*
 * Outcome of one location request: a Location, or a failure reason.
 */
package app.quabedex.findme

import android.location.Location

internal sealed class OneShotLocation {
    data class Success(val location: Location) : OneShotLocation()
    data class Failure(val reason: String) : OneShotLocation()
}
