/*
 * Outcome of restoring a fix: drop it, update it with an anomaly flag, or fail with an error.
 */
package app.quabedex.findme

import app.quabedex.services.ApiResult

internal sealed class FindMeFixRestore {
    data object Drop : FindMeFixRestore()
    data class Update(val anomaly: Boolean) : FindMeFixRestore()
    data class Failed(val error: ApiResult.Error) : FindMeFixRestore()
}
