package app.quabedex.security


// Re-checks a reset consent against the server before accepting it and synchronizing.
internal class GroupRosterAcceptReset(
    private val coordinator: GroupRosterCoordinator,
    private val consent: GroupRosterCoordinator.ResetConsent,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val budget = GroupRosterCoordinator.Budget()
        // Re-checks the snapshot, the checkpoint and the chain's root node before accepting.
        val snapshot = coordinator._snapshot()
        // A changed snapshot or local checkpoint since consent was given means the consent is
        // stale, so the reset is refused as a conflict.
        if (snapshot != consent.snapshot ||
            coordinator.store.checkpoint(coordinator.groupId) !=
            consent.expected
        ) {
            throw failRoster(coordinator, GroupRosterCoordinator.Reason.CONFLICT)
        }
        val first = coordinator._page(
            consent.root.groupNonce,
            0,
            "",
            budget,
        )
        // The first page from offset zero must end with the consented root, and the snapshot must
        // not have moved during that fetch.
        if (first.nodes.lastOrNull() != consent.root ||
            coordinator._snapshot() != snapshot
        ) {
            throw failRoster(coordinator, GroupRosterCoordinator.Reason.CONFLICT)
        }
        // The guard runs last, just before the store is changed, so nothing is accepted after it
        // fails.
        coordinator._guard()
        coordinator.store.acceptReset(consent.root, consent.expected)
        // Synchronizes with the same budget the checks used, so the checks and the sync share one
        // allowance.
        return coordinator._synchronize(budget)
    }
}

/** Aborts the acceptance with [reason] (GroupRosterCoordinator.Failure). */
private fun failRoster(coordinator: GroupRosterCoordinator, reason: GroupRosterCoordinator.Reason): Nothing = coordinator._fail(reason)
