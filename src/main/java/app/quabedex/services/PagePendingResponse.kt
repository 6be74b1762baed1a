/*
 * Holds one response: page entries as untyped string-keyed maps, plus a server timestamp.
 */
package app.quabedex.services

data class PagePendingResponse(
    val _res: String,
    val pages: List<Map<String, Any?>>,
    val server_time: Long
)
