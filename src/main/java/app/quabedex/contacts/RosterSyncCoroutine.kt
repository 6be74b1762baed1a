/*
 * Wraps a roster coordinator so invoking it runs its synchronize call.
 */
package app.quabedex.contacts

import app.quabedex.security.GroupRosterCoordinator

internal class RosterSyncCoroutine(private val coordinator: GroupRosterCoordinator) {
    suspend operator fun invoke() = coordinator.synchronize()
}
