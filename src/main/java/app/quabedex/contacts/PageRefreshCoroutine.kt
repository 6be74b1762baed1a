/*
 * Reloads one page's detail and writes the outcome into the owner view model's detail and
 * read-failure state. The load goes through the owner's listRefreshRequest. The result is applied
 * only while the auth session and current page id still match the ones captured here. An error is
 * stored as a read failure when PageReadFailure.after returns one; otherwise it is logged, shown
 * as a danger toast, and onComplete runs.
 */
package app.quabedex.contacts

import app.exit.ToastController
import app.quabedex.models.PageDetail
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.PageDetailResponse
import app.quabedex.services.PageReadFailure
import app.quabedex.services.API
import kotlinx.coroutines.CoroutineScope

internal class PageRefreshCoroutine(
    private val owner: PagesViewModel,
    private val session: AuthSession,
    private val index: Int,
    private val failure: PageReadFailure?,
    private val onComplete: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null result from load ends the refresh with no state change.
        // The read is still wanted while this load is the detail's current request (closing the
        // detail invalidates it).
        val result = owner.listRefreshRequest.load { API.pageDetail(index, owner.listRefreshRequest.stillCurrent()) } ?: return
        // Both the session and the open page can change during the suspended load, so a stale
        // result is dropped without touching state.
        if (AuthMgr.session !== session || owner.currentPageId != index) return
        when (result) {
            is ApiResult.Success -> {
                if (owner.currentPageId != index) return
                owner._readFailure.value = null
                owner._pageDetail.value =
                    PageDetail.fromJson((result.data as PageDetailResponse).page)
            }
            is ApiResult.Error -> {
                if (owner.currentPageId != index) return
                val pageFailure = PageReadFailure.after(index, result, failure)
                if (pageFailure != null) {
                    owner._pageDetail.value = null
                    owner._readFailure.value = pageFailure
                } else {
                    Logger.error(
                        LogPrivacyFormatter.apiResultError("Page detail load failed", result.code),
                        "PagesVM",
                    )
                    ToastController.showDanger(result.message)
                    onComplete?.invoke()
                }
            }
        }
    }
}
