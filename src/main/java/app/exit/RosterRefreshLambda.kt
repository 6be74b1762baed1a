/*
 * Runs a roster sync for the view model when it reports itself active, first creating its
 * coordinator, lock and scope if no coordinator exists yet.
 */
package app.exit

import app.quabedex.security.GroupRosterCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.quabedex.contacts.GroupRosterViewModel

class RosterRefreshLambda(
    private val coordinator: GroupRosterViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        if (!coordinator.isActive()) return
        // The roster coordinator, its lock and its scope are created on first use.
        if (coordinator.coordinator == null) {
            coordinator.coordinator = coordinator.clock.invoke() as GroupRosterCoordinator
            coordinator.lock = Any()
            // The SupervisorJob keeps one failing child from cancelling the others in this scope.
            coordinator.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        }
        coordinator.syncRoster()
    }
}
