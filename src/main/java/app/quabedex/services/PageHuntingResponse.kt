/*
 * Holds a decoded page hunting response; not_included defaults to null.
 */
package app.quabedex.services

data class PageHuntingResponse(
    val _res: String,
    val page_id: Int,
    val total_targets: Int,
    val not_included: List<String>? = null,
    // Filled locally (GroupRosterPageSendAPI: the members left out), never read from the reply.
    @Transient val names: List<String> = emptyList(),
)
