/*
 * Opens a requested ticket after fetching the feedback listings. The selection is cleared first,
 * then set to the request's uuid if the fetched listings contain it. Otherwise a terminal local
 * error goes to the snackbar.
 */
package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.contacts.FeedbackViewModel
import app.quabedex.services.TixOpenRequest
import app.error.AppContextHolder
import app.error.ErrorClass
import app.error.ErrorSource
import app.error.UiError
import app.error.localize

private suspend fun loadTixDetail(
    request: TixOpenRequest?,
    viewModel: FeedbackViewModel,
    selectedUuid: MutableState<String?>,
    loadingState: MutableState<Boolean>,
) {
    if (request != null) {
        selectedUuid.value = null
        loadingState.value = false
    }
    val items = viewModel.fetchListings()
    // A null request still triggers the fetch, but neither state holder is changed.
    request ?: return
    if (items != null && items.isNotEmpty() && items.any { it.uuid == request.uuid }) {
        loadingState.value = false
        selectedUuid.value = request.uuid
        return
    }

    selectedUuid.value = null
    viewModel.snackbar(
        UiError(
            "tix_detail_unavailable",
            ErrorClass.TERMINAL,
            AppContextHolder.context?.localize("Failed to load ticket details") ?: "Failed to load ticket details",
            source = ErrorSource.LOCAL,
        ),
    )
}
