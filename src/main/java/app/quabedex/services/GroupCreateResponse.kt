/*
 * Pairs the _res string with an integer group_id.
 */
package app.quabedex.services

data class GroupCreateResponse(val _res: String, val group_id: Int)
