package app.quabedex.security

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal suspend fun CoroutineScope.runOperation(
    owner: GroupRosterCoordinator,
    task: suspend () -> GroupRosterCoordinator.Outcome,
    jobRef: () -> Job?,
): GroupRosterCoordinator.Outcome {
    // The finally block runs even if task throws or is cancelled. jobRef must be non-null by then,
    // or the cleanup itself throws.
    return try {
        task()
    } finally {
        // Clear the coordinator's task only if it is still this run's job.
        val job = jobRef() ?: throw UninitializedPropertyAccessException("lateinit property running has not been initialized")
        if (owner.task === job) owner.task = null
    }
}
