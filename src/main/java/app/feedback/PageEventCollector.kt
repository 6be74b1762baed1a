/*
 * Collects the event flow until it ends, sending every value to a single PageEventSink.
 */
package app.feedback

import kotlinx.coroutines.flow.Flow

/** Collects the page-event flow into a [PageEventSink] for [pageService]. */
class PageEventCollector(
    private val events: Flow<Any?>,
    private val pageService: AppScaffoldState,
) {
    suspend fun run() {
        events.collect(PageEventSink(pageService))
    }
}
