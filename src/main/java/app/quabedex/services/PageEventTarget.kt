/*
 * Decodes an event's from, to and group ids from a JSON map and tests whether the event belongs to
 * the open contact or group conversation.
 */
package app.quabedex.services

import app.quabedex.models.normalizePageGroupId

/**
 * The conversation a page-interaction event is addressed to.
 */
data class PageEventTarget(
    val fromId: String?,
    val toId: String?,
    val groupId: Int?,
) {
    /**
     * Any non-null groupId excludes the event, whatever its from and to ids.
     */
    fun matchesContact(contactId: String): Boolean =
        groupId == null && (fromId == contactId || toId == contactId)

    fun matchesGroup(currentGroupId: Int): Boolean = groupId == currentGroupId

    companion object {
        fun fromJson(json: Map<String, Any?>): PageEventTarget = PageEventTarget(
            fromId = json["from_id"] as? String,
            toId = json["to_id"] as? String,
            groupId = normalizePageGroupId(json["group_id"]),
        )
    }
}
