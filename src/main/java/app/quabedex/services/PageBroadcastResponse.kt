package app.quabedex.services

/**
 * Holds the fields of a page broadcast reply; not_included defaults to null when it is absent.
 */
data class PageBroadcastResponse(
    val _res: String,
    val page_id: Int,
    val total_members: Int,
    val not_included: List<String>? = null,
    // Filled locally (GroupRosterPageSendAPI: the members left out), never read from the reply.
    @Transient val names: List<String> = emptyList(),
)
