/*
 * Maps every API error to no message, so nothing is shown.
 */
package app.quabedex.contacts

import app.quabedex.services.ApiResult

internal object ErrorIgnorer : (ApiResult.Error) -> String? {
    override fun invoke(error: ApiResult.Error): String? = null
}
