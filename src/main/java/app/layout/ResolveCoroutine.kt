package app.layout

// Suspending body that collects the owner's flow.
class ResolveCoroutine(
    val owner: FlowOwner,
) : suspend (v4.y_2) -> Unit {

    override suspend fun invoke(scope: v4.y_2) {
        val items = j.G_2()
        val flow = owner.source.flow
        // Suspends while the flow is collected; FlowItemCollector receives each item.
        y4.w_2.h(flow, FlowItemCollector(items, owner, 0))
    }
}
