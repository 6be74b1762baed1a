package app.quabedex.screens

/** Sets [target] on [owner], then runs [block] again for each new (targets, target) snapshot. */
class InitSuspendLambda(
    val owner: DragState,
    val target: Any?,
    val block: suspend (DragScope, DragTargets, Any?) -> Unit,
) : suspend () -> Unit {
    /**
     * updateTarget completes before the snapshot and collector are created, so the new target is
     * set before block first runs.
     */
    override suspend fun invoke() {
        val newTarget = target
        val state = owner
        state.updateTarget(newTarget)
        val snapshot = TargetSnapshot(state, 3)
        val collector = StateCollectorLambda(block, state)
        Restartables.collectRestarting(snapshot, collector)
    }
}
