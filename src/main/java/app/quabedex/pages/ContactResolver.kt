/*
 * Keeps a contact list and a nickname lookup so callers can resolve member labels by safe ID
 * alone.
 */
package app.quabedex.pages

import shared.resolveMemberLabel

/** 按安全 ID 解析成员显示名的解析器。 */
class ContactResolver(
    val contacts: List<ContactInfo>,
    private val memberNickname: (String) -> String?,
) {
    fun resolveName(safeId: String, fallbackNickname: String?): MemberLabel =
        resolveMemberLabel(safeId, contacts, memberNickname, fallbackNickname)
}
