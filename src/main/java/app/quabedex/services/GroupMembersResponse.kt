/*
 * Holds the _res string, one group map and member maps.
 */
package app.quabedex.services

data class GroupMembersResponse(val _res: String, val group: Map<String, Any>, val members: List<Map<String, Any>>)
