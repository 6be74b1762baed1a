/*
 * Each call runs _synchronize under a newly built default Budget.
 */
package app.quabedex.security

suspend fun GroupRosterCoordinator.autoSignSynchronize(): GroupRosterCoordinator.Outcome =
    _synchronize(GroupRosterCoordinator.Budget())
