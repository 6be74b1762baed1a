/*
 * Turns changes of the current alert page into stop calls for the page that ended.
 */
package app.quabedex.services

import kotlinx.coroutines.flow.StateFlow

/**
 * Calls [stop] with the previous page id whenever the current page id changes to another id or to null.
 */
internal suspend fun observeAlertStops(pageIds: StateFlow<Int?>, stop: (Int) -> Unit) {
    var previousPageId: Int? = null
    pageIds.collect { pageId ->
        val endedPageId = previousPageId?.takeIf { it != pageId }
        previousPageId = pageId
        endedPageId?.let { stop(it) }
    }
}
