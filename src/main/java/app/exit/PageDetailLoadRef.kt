/*
 * Packs every argument of loadDetail into a no-argument function object, so that a later invoke()
 * reloads the page detail with the states, key, callback and scope captured when it was built.
 */
package app.exit

import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

private class PageDetailLoadRef(
	private val pageId: Int,
	private val loading: MutableState<Boolean>,
	private val selected: MutableState<Boolean>,
	private val expanded: MutableState<Boolean>,
	private val openedDetail: MutableState<Boolean>,
	private val key: PageRefreshRequest,
	private val cleanupReference: (() -> Unit)?,
	private val scope: CoroutineScope
) : Function0<Unit> {
	override fun invoke() {
		loadDetail(pageId, loading, selected, expanded, openedDetail, key, cleanupReference, scope)
	}
}
