package app.quabedex.contacts

import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.Flow

// Forwards every group event from the source flow to the view model's collector.
class GroupEventsCollectorJob(
    private val source: Flow<WsEvent>,
    private val viewModel: GroupsViewModel,
) {
    /**
     * Suspends for as long as the source flow keeps emitting.
     */
    suspend fun collectEvents() {
        source.collect(
            GroupEventCollector(viewModel)
        )
    }
}
