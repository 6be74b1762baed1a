/*
 * Maps a push action and its data to the key, tab, title and text of a relationship notice, and
 * fills numbered placeholders in localized templates. Fields are read from a nested group object
 * first and from flat fields second. Names that are missing come from loc_args, then from a
 * localized fallback. Unknown actions, and group actions without a valid id, yield null.
 */
@file:JvmName("RelationshipNotificationKt")

package app.quabedex.services

fun relationshipNotice(
    action: String, data: Map<String, Any?>, args: List<String>, localized: (String) -> String,
): RelationshipNotice? {
    val group = data["group"] as? Map<*, *>
    // Only positive whole numbers within the Int range are accepted as group ids.
    val groupId = (group?.get("id") ?: data["group_id"])?.toString()?.toDoubleOrNull()
        ?.takeIf { it.isFinite() && it > 0.0 && it <= Int.MAX_VALUE && it % 1.0 == 0.0 }
        ?.toLong()
    val groupName = (group?.get("name") ?: data["group_name"]) as? String
    // The index picks the loc_args entry to use; if it is missing, the localized word for Groups
    // is used.
    fun fallback(index: Int) = args.getOrNull(index) ?: localized("Groups")
    return when (action) {
      "contact_request" -> {
        // A contact request without a non-blank sender id has no key to post under, so it is
        // dropped.
        val requester = ((data["from"] ?: data["user_id"]) as? String)?.takeIf(String::isNotBlank)
            ?: return null
        val nickname = (data["nickname"] as? String)?.takeIf(String::isNotBlank)
            ?: args.firstOrNull() ?: requester
        RelationshipNotice("contact/$requester", 0,
            localized("Friend Requests"), formatRelationshipNotice(localized(action), listOf(nickname)))
      }
      "group_dissolved", "group_removed" -> groupId?.let {
        RelationshipNotice("group/$it", 1, localized("Groups"),
            formatRelationshipNotice(localized(action), listOf(groupName ?: fallback(0))))
      }
      "group_invite_request" -> groupId?.let {
        RelationshipNotice("group/$it", 1,
            groupName ?: fallback(1), localized("Group Invites"))
      }
      "group_invited" -> groupId?.let {
        RelationshipNotice("group/$it", 1,
            groupName ?: fallback(1), localized("Group Invites"))
      }
      "key_share_requested" -> RelationshipNotice(
          "key-share", 0,
          localized("Enable peer-to-peer encryption on Web"), localized(action))
      "web_signin" -> RelationshipNotice(
          "web-signin", 0,
          localized("New Web sign-in"), localized(action))
      else -> null
    }
}

fun formatRelationshipNotice(template: String, args: List<String>): String =
    Regex("%([12])\\$@").replace(template) {
        args.getOrElse(it.groupValues[1].toInt() - 1) { "" }
    }
