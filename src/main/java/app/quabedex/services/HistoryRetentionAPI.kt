/*
 * Fetches and updates the history retention setting via two POST calls that pass AuthMgr.session
 * and share one response type.
 */
package app.quabedex.services

object HistoryRetentionAPI {

    private const val GET_PATH = "/my/history_retention_get"
    private const val SET_PATH = "/my/history_retention_set"

    suspend fun get(): ApiResult<HistoryRetentionResponse> =
        API.postAuth(GET_PATH, emptyMap(), true, authSession = AuthMgr.session)

    /**
     * Sends retentionDays unchecked as "retention_days".
     */
    suspend fun set(retentionDays: Int): ApiResult<HistoryRetentionResponse> =
        API.postAuth(
            SET_PATH, mapOf("retention_days" to retentionDays), true,
            authSession = AuthMgr.session
        )
}
