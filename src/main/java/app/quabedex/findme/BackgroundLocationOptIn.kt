/*
 * Wraps the controller for the home screen. Start forwards straight to it, and isActive reads
 * shared Compose state, so readers recompose when that state is written.
 */
package app.quabedex.findme

/**
 * Thin handle the home screen uses to run the opt-in. Delegates the
 * consent decisions to [BackgroundLocationOptInController] and only exposes
 * an observable flag telling whether a flow is open.
 */
internal class BackgroundLocationOptIn internal constructor(
    private val controller: BackgroundLocationOptInController,
    private val active: androidx.compose.runtime.MutableState<Boolean>,
) {
    val isActive: Boolean
        get() = active.value

    fun start(target: OptInTarget) = controller.start(target)
}
