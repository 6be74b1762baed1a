/*
 * Pairs the _res string with groups given as untyped key-value maps.
 */
package app.quabedex.services

data class GroupListResponse(val _res: String, val groups: List<Map<String, Any>>)
