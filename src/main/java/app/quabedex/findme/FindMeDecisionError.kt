/*
 * Links a find-me decision's request id to the UI error it produced.
 */
package app.quabedex.findme

import app.api.errors.UiError

data class FindMeDecisionError(
    val requestId: Long,
    val error: UiError,
)
