package app.quabedex.services

/** Server response carrying the history-retention settings. */
data class HistoryRetentionResponse(
    val _res: String,
    val retention_days: Int,
    val purged_before: Long,
    val enforced: Boolean,
    val server_time: Long,
)
