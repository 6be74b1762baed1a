/*
 * Serves as a coroutine body in which running holds this run's Deferred; the task is cleaned up on
 * both the return and the throw path, and the outcome or throwable is passed on unchanged.
 */
package app.quabedex.security

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Runs the operation, then clears the coordinator's task if it still points at this run.
internal class GroupRosterRun(
    private val operation: suspend () -> GroupRosterCoordinator.Outcome,
    private val coordinator: GroupRosterCoordinator,
    private val running: Ref.ObjectRef<Deferred<GroupRosterCoordinator.Outcome>>,
) : suspend CoroutineScope.() -> GroupRosterCoordinator.Outcome {
    override suspend fun invoke(scope: CoroutineScope): GroupRosterCoordinator.Outcome = try {
        operation().also { clearTask() }
    } catch (throwable: Throwable) {
        clearTask()
        throw throwable
    }

    private fun clearTask() {
        // This is a reference identity check, so a newer run that has already replaced task keeps
        // its slot.
        if (coordinator.task === running.element) {
            coordinator.task = null
        }
    }
}
