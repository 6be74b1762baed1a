/*
 * Cancels a recently sent Page as a coroutine body, and does nothing once AuthMgr holds a
 * different session object. On success it logs the cancellation and marks the Page CANCELLED in
 * the view model. On error it logs a privacy-formatted warning with the error code. Both outcomes
 * are then passed to onResult.
 */
package app.quabedex.contacts

import app.quabedex.models.PageStatus
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/** Cancels a recently sent Page and reports the result, as long as the session is still the current one. */
class CancelSentPageJob(
    private val pagesViewModel: PagesViewModel,
    private val session: AuthSession,
    private val pageId: Int,
    private val onResult: Function1<ApiResult<*>, Unit>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        coroutineContext.ensureActive()
        if (AuthMgr.session !== session) {
            return
        }
        val result = cancelPage(
            pageId,
            true,
        )
        // The cancel call suspends, so cancellation and the session are checked again here; a
        // result that arrives after either has changed updates nothing and never reaches onResult.
        coroutineContext.ensureActive()
        if (AuthMgr.session !== session) {
            return
        }
        when (result) {
            is ApiResult.Success<*> -> {
                Logger.info("Recently sent Page cancelled: ${pageId}", "PagesVM")
                pagesViewModel.updatePageStatus(pageId, PageStatus.CANCELLED)
            }

            is ApiResult.Error -> {
                Logger.warning(LogPrivacyFormatter.apiResultError("Recently sent Page cancellation failed", result.code), "PagesVM")
            }
        }
        onResult.invoke(result)
    }
}
