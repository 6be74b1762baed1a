/*
 * Each method only invokes a caller-supplied lambda, so what actually opens depends entirely on
 * the caller.
 */
package app.quabedex.findme

/**
 * Request foreground location permission with a Settings fallback.
 */
internal class ForegroundLocationRequest(
    private val launchPermission: ()  -> Unit,
    private val launchSettings:   ()  -> Unit
) {

    /** Requests the system permission. */
    fun requestPermission() {
        launchPermission()
    }

    /** Opens the app's Settings page. */
    fun openSettings() {
        launchSettings()
    }

}
