/*
 * Runs one startup request through the injected steps. Every path that does not start location
 * ends with stop, then finish with the same requestCode.
 */
package app.quabedex.findme

/**
 * The service's startup ordering, with every framework call as an injected
 * step.
 *
 * [promote] runs first; if it throws, the failure is reported through
 * [onForegroundFailure] and the service stops. Otherwise [start] runs when
 * location is wanted and [hasPermission] allows it; when it is wanted but
 * not permitted, [onPermissionDenied] is called and the service stops.
 */
class LocationPublishLifecycle(
    private val promote: () -> Unit,
    private val hasPermission: () -> Boolean,
    private val start: () -> Unit,
    private val stop: () -> Unit,
    private val finish: (Int) -> Unit,
    private val onForegroundFailure: (RuntimeException) -> Unit,
    private val onPermissionDenied: () -> Unit,
) {
    fun dispatch(requestCode: Int, needsPermission: Boolean) {
        try {
            promote()
        } catch (error: RuntimeException) {
            onForegroundFailure(error)
            stop()
            finish(requestCode)
            return
        }

        if (needsPermission && hasPermission()) {
            start()
            return
        }
        if (needsPermission) {
            onPermissionDenied()
        }
        // Also reached when location is not wanted at all, so the service stops without calling
        // start or onPermissionDenied.
        stop()
        finish(requestCode)
    }
}
