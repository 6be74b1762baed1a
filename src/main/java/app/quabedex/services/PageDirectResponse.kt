/*
 * Holds a direct page reply: its result string, page id and status.
 */
package app.quabedex.services

data class PageDirectResponse(
    val _res: String,
    val page_id: Int,
    val status: String
)
