/*
 * Reads and sets the retention window in days (the Kotlin form of the decompiled RetentionApi.java).
 */
package app.quabedex.services

interface RetentionApi {
    suspend fun get(): ApiResult<HistoryRetentionResponse>

    suspend fun set(days: Int): ApiResult<HistoryRetentionResponse>
}
