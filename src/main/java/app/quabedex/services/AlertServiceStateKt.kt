@file:JvmName("AlertServiceStopsKt")

package app.quabedex.services

import kotlinx.coroutines.flow.StateFlow

/** Stops the previous page when the singleton alert state changes. */
internal suspend fun StateFlow<Int?>.observeAlertStops(stop: (Int) -> Unit) {
    // A stop fires only on a change away from a non-null page, for example 5 to 7 or 5 to null.
    // Null to 5 never fires.
    var previous: Int? = null; collect { current -> if (previous != null && previous != current) stop(previous!!); previous = current }
}
