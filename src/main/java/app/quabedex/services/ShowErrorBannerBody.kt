/*
 * Shows an API error's message text through MessageBanner, ignoring its code.
 */
package app.quabedex.services

import app.quabedex.ui.MessageBanner

internal suspend fun showErrorBannerBody(error: ApiResult.Error) {
    MessageBanner.showDanger(error.message)
}
