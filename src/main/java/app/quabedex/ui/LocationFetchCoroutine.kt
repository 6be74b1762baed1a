package app.quabedex.ui

import app.quabedex.contacts.LocationProvider

// Passes the provider's result to [onCapture] only when there is one.
suspend fun fetchLocation(locationProvider: LocationProvider, onCapture: (Long) -> Unit) {
    val result = locationProvider.fetch()
    // A null result is dropped, so onCapture never receives null or a placeholder.
    if (result != null) {
        onCapture(result)
    }
}
