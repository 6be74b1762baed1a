/*
 * Carries a registration request reply: result and the offered safe ids.
 */
package app.quabedex.services

data class RegReqResponse(
    val _res: String,
    val avail_safe_ids: List<String>
)
