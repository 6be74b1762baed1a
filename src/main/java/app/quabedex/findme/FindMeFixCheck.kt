/*
 * Outcome of checking a fix: still valid, failed with an API error, or gone.
 */
package app.quabedex.findme

import app.quabedex.services.ApiResult

internal sealed class FindMeFixCheck {
    data object Valid : FindMeFixCheck()
    data class Failed(val error: ApiResult.Error) : FindMeFixCheck()
    data object Gone : FindMeFixCheck()
}
