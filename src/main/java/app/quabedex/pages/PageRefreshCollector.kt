/*
 * Forwards a page's Compose states, refresh request and detail expectation into a
 * PageEventCollector that consumes WsClient events; collect suspends for as long as that event
 * stream is being collected.
 */
package app.quabedex.pages

import androidx.compose.runtime.MutableState
import app.quabedex.services.PageDetailExpectation
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.WsClient
import kotlinx.coroutines.CoroutineScope

class PageRefreshCollector(
  private val pendingJob: (() -> Unit)?,
  private val pageId: Int,
  private val scope: CoroutineScope,
  private val pageState: MutableState<kotlin.Any?>,
  private val refreshRequest: PageRefreshRequest,
  private val detailState: MutableState<kotlin.Any?>,
  private val detailExpectation: PageDetailExpectation,
  private val loadingState: MutableState<kotlin.Any?>,
  private val resultState: MutableState<kotlin.Any?>
) {
  // Listens to the socket's events only when no pending job was given.
  internal suspend fun collect() {
    // A non-null pendingJob makes collect return at once, so no events are handled.
    if (this.pendingJob != null) return
    WsClient.events.collect(PageEventCollector(this.pageId, this.pageState, this.detailState, this.loadingState, this.resultState, this.detailExpectation, this.refreshRequest, this.pendingJob, this.scope))
  }
}
