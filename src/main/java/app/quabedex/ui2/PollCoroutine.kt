/*
 * Sends the reducer a TickEvent carrying the clock's current value about every 50 ms, and stops
 * when the scope is cancelled or the state is neither LeafState nor ParentState.
 */
package app.quabedex.ui2

import app.quabedex.contacts.LeafState
import app.quabedex.contacts.ParentState
import app.quabedex.contacts.TickEvent
import app.quabedex.ui.RosterScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun PollCoroutine(scope: CoroutineScope, clock: RosterScope, reducer: AlertSendReducer) {
    while (scope.isActive) {
        if (reducer.currentState() !is LeafState && reducer.currentState() !is ParentState) break
        reducer.onEvent(TickEvent(clock.scope.invoke()))
        delay(50)
    }
}
