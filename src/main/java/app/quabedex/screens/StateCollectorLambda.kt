package app.quabedex.screens

/** Runs [block] with the drag scope of [owner] for each (targets, target) pair it receives. */
class StateCollectorLambda(
    val block: suspend (DragScope, DragTargets, Any?) -> Unit,
    val owner: DragState,
) : suspend (Pair<*, *>) -> Unit {
    /**
     * first must be DragTargets; second passes through unchecked and may be null. The scope is
     * read fresh for each pair.
     */
    override suspend fun invoke(latest: Pair<*, *>) {
        val targets = latest.first as DragTargets
        val scope = owner.dragScope
        block(scope, targets, latest.second)
    }
}
