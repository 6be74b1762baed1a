/*
 * Tracks whether an invite decline is running and its error.
 */
package app.quabedex.services

import app.api.errors.UiError

data class InviteDeclineState(
    val declining: Boolean = false,
    val error: UiError? = null,
)
