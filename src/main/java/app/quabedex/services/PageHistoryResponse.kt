package app.quabedex.services

/**
 * Successful page-history response after gateway fields are typed at the boundary.
 */
data class PageHistoryResponse(
    val _res: String,
    val pages: List<Map<String, Any?>>,
    val total: Int,
    val history_cleared_at: Long,
    /** Retention boundary, or `null` when the server omits it. */
    @field:ApiNullable(contract = "older servers omit the retention boundary")
    val history_purged_before: Long? = null,
)
