/*
 * Handles the start of a hold: it gets a value from q.K1_2.b and calls a() on it. If enabled and
 * not blocked by an inactive session, it publishes the roster and passes control to process with
 * drag and release handlers that share paths and the distance and spinner states.
 */
package app.quabedex.ui

class RosterLoader(
    val enabled: Boolean,
    val roster: List<*>,
    val holdController: HoldController,
    val pullDistance: Float,
    val scopeState: V.d0_2<HoldSessionState?>,
    val rosterState: V.d0_2<List<*>?>,
    val paths: Array<J0.u_2>,
    val indicatorState: V.d0_2<Boolean>,
    val distanceState: V.d0_2<Float>,
    val spinnerState: V.d0_2<Float>,
) : suspend (F0.b_2) -> Unit {

    override suspend fun invoke(scope: F0.b_2) {
        val down = q.K1_2.b(scope)
        down.a()
        // a() runs before this check, so it happens even when the loader is disabled.
        if (!enabled) return
        val activeScope = scopeState.value
        // A session that is still set but no longer active blocks a new hold.
        if (activeScope != null && !activeScope.isActive()) return
        try {
            // rosterState is set before process and cleared only when process returns false, so an
            // exception leaves the roster published.
            rosterState.value = roster
            val handled = process(
                scope,
                down,
                holdController,
                pullDistance,
                HoldDragHandler(paths, indicatorState, distanceState, spinnerState),
                HoldReleaseHandler(paths, distanceState, spinnerState),
            )
            if (!handled) {
                rosterState.value = null
            }
        } finally {
            // Releases the session read before the try, whether process returns or throws; nothing
            // is released when it was null.
            activeScope?.release()
        }
    }
}
