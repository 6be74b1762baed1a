package app.quabedex.services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.quabedex.pages.ToastController

/**
 * Shows the error's message as a danger toast, switching to the main dispatcher for the UI call.
 */
internal suspend fun showErrorBannerMessage(error: ApiResult.Error) {
    withContext(Dispatchers.Main) {
        ToastController.showDanger(error.message)
    }
}
