/*
 * Creates a group and marks the view model busy, so observers of transferringState can see that
 * the request is in flight. On success it shows a localized toast, reloads the session and logs
 * without the group name. On failure it logs only the error code through the privacy formatter.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.models.GroupMode
import app.quabedex.pages.ToastController
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger

/**
 * Helper to create a new group.
 *
 * - Sets [GroupViewModel.transferringState] to `true` while the request is in flight.
 * - Creates the group via [GroupViewModel.onSelect].
 * - On success: refreshes session data via [GroupViewModel.reloadSession].
 * - Logs the error if group creation fails.
 */
private suspend inline fun createGroupJob(viewModel: GroupViewModel, name: String, mode: GroupMode) {
    viewModel.transferringState.value = true
    try {

    when (val result = viewModel.onSelect(name, mode)) {
        is ApiResult.Success -> {
            ToastController.showSuccess(AppContextHolder.context?.let { StringResolver.resolve(it, "Group created") } ?: "Group created")
            viewModel.reloadSession()
            Logger.success("Group created (name omitted)", "GroupsVM")
        }

        is ApiResult.Error -> {
            Logger.error(LogPrivacyFormatter.apiResultError("Group creation failed", result.code), "GroupsVM")
        }
    }

    } finally {
        // Always reset transferring state
        viewModel.transferringState.value = false
    }
}
