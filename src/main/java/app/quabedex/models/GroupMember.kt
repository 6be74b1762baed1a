/*
 * Models one member row of a group, built from a loosely typed JSON map by fromJson, with Gson
 * names matching the same snake_case keys.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

/**
 * A member row of a group.
 */
data class GroupMember(
    @SerializedName("safe_id") val safeId: String,
    val nickname: String = "",
    val role: GroupRole = GroupRole.MEMBER,
    val priority: Int = 0,
    val status: GroupMemberStatus = GroupMemberStatus.ACTIVE,
    // Who issued the invite.
    @SerializedName("inviter_id") val inviterId: String? = null
) {

    val isPending: Boolean get() = status == GroupMemberStatus.PENDING

    companion object {
        fun fromJson(json: Map<String, Any?>): GroupMember {
            // Missing keys or non-number values read as 0, and fractional numbers are truncated
            // toward zero, so 2.7 gives 2; role and status are then mapped from that int.
            fun int(key: String) = (json[key] as? Number)?.toInt() ?: 0
            // Missing or non-string safe_id and nickname become empty strings, while a missing or
            // non-string inviter_id leaves inviterId null.
            return GroupMember(
                safeId = (json["safe_id"] as? String).orEmpty(),
                nickname = (json["nickname"] as? String).orEmpty(),
                role = GroupRole.fromInt(int("role")),
                priority = int("priority"),
                status = GroupMemberStatus.fromInt(int("status")),
                inviterId = json["inviter_id"] as? String
            )
        }
    }
}
