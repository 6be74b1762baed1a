/*
 * Holds the _res string and the blocked entries, each an untyped key-value map.
 */
package app.quabedex.services

data class ContactBlockedResponse(
    val _res: String,
    val blocked: List<Map<String, Any>>
)
