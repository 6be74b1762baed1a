/*
 * Sealed result with three cases, of which only Failed carries a UiError.
 */
package app.quabedex.services

import app.error.UiError

internal sealed class InviteDeclineResult {
    data object Done : InviteDeclineResult()

    data object Busy : InviteDeclineResult()

    data class Failed(val error: UiError) : InviteDeclineResult()
}
