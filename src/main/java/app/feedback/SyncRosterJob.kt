/*
 * Adapts a roster coordinator to JobImpl; each invoke performs one synchronize call and keeps no
 * state between calls.
 */
package app.feedback

import app.quabedex.security.GroupRosterCoordinator

/** Runs a roster synchronization through the [GroupRosterCoordinator] and returns its result. */
internal class SyncRosterJob(
    private val coordinator: GroupRosterCoordinator
) : JobImpl {
    override suspend fun invoke() = coordinator.synchronize()
}
