/*
 * Suspends while StateCollector collects from the holder, then cancels the owner; the cancel runs
 * only if collect returns without throwing.
 */
package app.quabedex.ui2

import app.quabedex.gesture.StateCollector
import app.quabedex.input.StateFlowHolder
import app.quabedex.ui.JobCanceller

class StateOwnerCollector(val owner: JobCanceller) {
    suspend fun collect(scope: StateFlowHolder) {
        StateCollector.collect(scope)
        JobCanceller.cancel(owner)
    }
}
