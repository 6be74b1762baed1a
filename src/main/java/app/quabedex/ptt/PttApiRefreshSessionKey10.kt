/*
 * Extracts the PTT member list from a key response map through PttApi.
 */
package app.quabedex.ptt

internal fun refreshSessionKeyMembers(p0: Map<String, Any?>): List<PttMember> = PttApi._parseKeyMembers(p0)
