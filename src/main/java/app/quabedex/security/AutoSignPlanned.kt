/*
 * Hands the snapshot, the plan's reset field and the signing input to _sign, and returns its
 * Outcome.
 */
package app.quabedex.security

import app.quabedex.services.GroupRosterSnapshot

suspend fun GroupRosterCoordinator.autoSignPlanned(
    snapshot: GroupRosterSnapshot,
    plan: RosterEligibility.Result,
    signing: GroupRosterCoordinator.Signing,
): GroupRosterCoordinator.Outcome = _sign(snapshot, plan.reset, signing)
