/*
 * Shows an API error result as a danger toast with its described message.
 */
package app.quabedex.services

import app.exit.ToastController
import app.feedback.ErrorMessages

fun showErrorToast(error: ApiResult.Error) {
    ToastController.showDanger(ErrorMessages.describeError(error))
}
