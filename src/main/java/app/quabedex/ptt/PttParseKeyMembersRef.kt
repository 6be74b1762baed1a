/*
 * Function object that sends key-member parsing to a given PttApi.
 */
package app.quabedex.ptt

internal class PttParseKeyMembersRef(private val receiver: PttApi) : (Map<String, Any>) -> List<PttMember> { override fun invoke(p0: Map<String, Any>): List<PttMember> = receiver._parseKeyMembers(p0) }
