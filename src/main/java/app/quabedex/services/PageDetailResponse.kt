/*
 * Holds a page detail reply, with the page as an untyped map of fields.
 */
package app.quabedex.services

data class PageDetailResponse(
    val _res: String,
    val page: Map<String, Any?>
)
