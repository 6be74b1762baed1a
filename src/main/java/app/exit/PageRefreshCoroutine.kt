/*
 * Follows socket events and reloads a page's detail through loadDetail each time an event names
 * this page. It returns at once when a cleanup callback was given.
 */
package app.exit

import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.WsClient
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

private suspend fun pageRefreshCoroutine(
	pageId: Int,
	loading: MutableState<Boolean>,
	selected: MutableState<Boolean>,
	expanded: MutableState<Boolean>,
	openedDetail: MutableState<Boolean>,
	key: PageRefreshRequest,
	cleanupReference: (() -> Unit)?,
	scope: CoroutineScope
) {
	// Socket events are only followed when no callback was passed in
	if (cleanupReference != null) return
	WsClient.events.collect {
		if (it.pageId == pageId) {
			loadDetail(pageId, loading, selected, expanded, openedDetail, key, cleanupReference, scope)
		}
	}
}
