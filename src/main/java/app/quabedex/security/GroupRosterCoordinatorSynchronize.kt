/*
 * Runs one synchronization pass with a fresh default budget.
 */
package app.quabedex.security

internal suspend fun GroupRosterCoordinator.synchronizeBudgetStep(): GroupRosterCoordinator.SyncResult =
    _synchronize(GroupRosterCoordinator.Budget())
