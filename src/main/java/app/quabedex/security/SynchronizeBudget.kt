/*
 * Calls _synchronize with a fresh default Budget and returns its Outcome.
 */
package app.quabedex.security

internal suspend fun GroupRosterCoordinator.synchronizeBudget(): GroupRosterCoordinator.Outcome =
    _synchronize(GroupRosterCoordinator.Budget())
