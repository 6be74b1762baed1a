package app.quabedex.ui

/**
 * Cancelling failed; [message] is shown as the status text as it is.
 */
data class CancelFailed(val message: String) : ReplyState()
