/*
 * Turns each user or lifecycle event into a flow transition, passing the port's current
 * permissions when the flow needs them, then runs the returned effects in list order. Every effect
 * except Cancel first sets or clears the visible dialog before any platform action. After each
 * batch, the port learns whether a flow is still open.
 */
package app.quabedex.findme

/**
 * Thin imperative adapter that drives [BackgroundLocationOptInFlow] and
 * executes its one-shot [OptInEffect]s against the platform [port]. Holds
 * no consent state of its own: every reducer transition lives in the
 * flow.
 */
internal class BackgroundLocationOptInController(
    private val flow: BackgroundLocationOptInFlow,
    private val port: BackgroundLocationOptInPort,
) {
    val state: OptInState get() = flow.state

    val isActive: Boolean get() = flow.isActive

    fun start(target: OptInTarget) = _apply(flow.start(target, port.permissions()))

    fun confirmEducation() = _apply(flow.confirmEducation())
    fun agree() = _apply(flow.agree(port.permissions()))
    fun decline() = _apply(flow.decline())
    fun cancel() = _apply(flow.cancel())
    fun onAppPaused() = _apply(flow.onAppPaused())
    fun onAppResumed() = _apply(flow.onAppResumed(port.permissions()))
    fun onForegroundResult() = _apply(flow.onForegroundResult(port.permissions()))
    fun onBackgroundResult() = _apply(flow.onBackgroundResult(port.permissions()))

    /**
     * Complete and Decline report the flow as inactive at once. The closing activeChanged call
     * then syncs again with flow.isActive, so the port can receive the flag twice in one batch.
     */
    private fun _apply(effects: List<OptInEffect>) {
        for (effect in effects) {
            when (effect) {
                OptInEffect.ShowDisclosure ->
                    port.showDialog(OptInDialog.DISCLOSURE)

                OptInEffect.ShowBackgroundEducation ->
                    port.showDialog(OptInDialog.BACKGROUND_EDUCATION)

                OptInEffect.LaunchForeground -> {
                    port.showDialog(null)
                    port.launchForeground()
                }

                OptInEffect.LaunchBackground -> {
                    port.showDialog(null)
                    port.launchBackground()
                }

                OptInEffect.OpenSettings -> {
                    port.showDialog(null)
                    // When settings cannot open, the effects from onSettingsUnavailable run
                    // nested, before any effects that remain in the outer list. That nested batch
                    // also ends with its own activeChanged call.
                    if (!port.openSettings()) {
                        // Settings could not be opened: let the flow
                        // resolve the situation instead.
                        _apply(flow.onSettingsUnavailable())
                    }
                }

                is OptInEffect.Complete -> {
                    port.showDialog(null)
                    port.activeChanged(false)
                    port.complete(effect.target)
                }

                is OptInEffect.Decline -> {
                    port.showDialog(null)
                    port.activeChanged(false)
                    port.decline(effect.reason)
                }

                OptInEffect.Cancel -> port.showDialog(null)
            }
        }
        // This runs after every batch, including nested ones, so the port's flag ends up matching
        // the flow even when no effect touched it.
        port.activeChanged(flow.isActive)
    }
}
