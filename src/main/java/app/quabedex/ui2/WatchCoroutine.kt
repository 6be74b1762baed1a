/*
 * Runs PollCoroutine on the clock's dispatcher and suspends until that polling loop ends.
 */
package app.quabedex.ui2

import app.quabedex.ui.RosterScope
import kotlinx.coroutines.withContext

internal suspend fun WatchCoroutine(clock: RosterScope, sessionRef: AlertSendReducer) {
    withContext(clock.dispatcher) { PollCoroutine(this, clock, sessionRef) }
}
