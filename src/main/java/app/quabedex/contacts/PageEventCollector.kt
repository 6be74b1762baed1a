/*
 * Collects every WsEvent from the given flow with a new PageEventHandler bound to the view model,
 * suspending until that flow ends.
 */
package app.quabedex.contacts

import app.quabedex.services.WsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class PageEventCollector(
    private val revision: Flow<WsEvent>,
    private val viewModel: PagesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        revision.collect(PageEventHandler(viewModel))
    }
}
