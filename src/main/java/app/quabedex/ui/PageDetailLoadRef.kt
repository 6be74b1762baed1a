/*
 * No-argument function object that captures every input loadDetail needs for one page and repeats
 * that call each time it is invoked.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

class PageDetailLoadRef(
    val onRefresh: () -> Unit,
    val scope: CoroutineScope,
    val detailState: MutableState<PageRefreshRequest?>,
    val request: PageRefreshRequest,
    val pageId: Int,
    val loadingState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val dataState: MutableState<PageDetailResponse?>
) : () -> Unit {
    /**
     * The captured values are passed through unchanged on every call; nothing is cached between
     * calls.
     */
    override fun invoke() { loadDetail(onRefresh, scope, detailState, request, pageId, loadingState, errorState, dataState) }
}
