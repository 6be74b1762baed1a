/*
 * Loads the first page of Sent history, at most 20 entries from offset zero, as a callable suspend
 * function.
 */
package app.quabedex.contacts

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.PageHistoryResponse

internal class SentHistoryLoad : suspend () -> ApiResult<PageHistoryResponse> {
    override suspend fun invoke(): ApiResult<PageHistoryResponse> =
        API.pageHistory("sent", limit = 20, offset = 0)
}
