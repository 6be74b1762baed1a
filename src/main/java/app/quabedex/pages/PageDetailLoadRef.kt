/*
 * Wraps a page-detail load as a stored no-argument callback. The constructor captures the page id,
 * the loading, detail, error and hint state holders, the refresh request, the expectation, the
 * update callback and the scope. Each invoke passes all of them to PageComposables.loadDetail.
 */
package app.quabedex.pages

import androidx.compose.runtime.MutableState
import app.quabedex.services.PageDetailExpectation
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Holds references to the caller's MutableState objects, not copies, so any write to them is seen
 * wherever the caller reads them.
 */
class PageDetailLoadRef(
    private val onRequestUpdate: () -> Unit,
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Any?>,
    private val pageRefreshRequest: PageRefreshRequest,
    private val pageId: Int,
    private val pageDetail: MutableState<Any?>,
    private val pageDetailExpectation: PageDetailExpectation,
    private val readError: MutableState<Any?>,
    private val readHint: MutableState<Any?>,
    private val variant: Int,
) : () -> Unit {
    // Every variant runs the same loader
    override fun invoke() {
        // Negative and out-of-range variants fall to the else branch, so no variant value is
        // rejected.
        when(variant) {
            0 -> {
                // Passing by name keeps the three MutableState<Any?> holders from being swapped,
                // because they share one type.
                PageComposables.loadDetail(
                    pageId = pageId,
                    isLoading = isLoading,
                    pageDetail = pageDetail,
                    readError = readError,
                    readHint = readHint,
                    pageDetailExpectation = pageDetailExpectation,
                    pageRefreshRequest = pageRefreshRequest,
                    onRequestUpdate = onRequestUpdate,
                    scope = scope
                )
            }
            1 -> {
                PageComposables.loadDetail(
                    pageId = pageId,
                    isLoading = isLoading,
                    pageDetail = pageDetail,
                    readError = readError,
                    readHint = readHint,
                    pageDetailExpectation = pageDetailExpectation,
                    pageRefreshRequest = pageRefreshRequest,
                    onRequestUpdate = onRequestUpdate,
                    scope = scope
                )
            }
            else -> {
                PageComposables.loadDetail(
                    pageId = pageId,
                    isLoading = isLoading,
                    pageDetail = pageDetail,
                    readError = readError,
                    readHint = readHint,
                    pageDetailExpectation = pageDetailExpectation,
                    pageRefreshRequest = pageRefreshRequest,
                    onRequestUpdate = onRequestUpdate,
                    scope = scope
                )
            }
        }
    }
}
