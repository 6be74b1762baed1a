package app.quabedex.models

/** Pending group invite. */
data class PendingGroupInvite(
    val groupId: Int,
    val groupName: String,
    val inviterId: String,
    val inviterNickname: String,
    val tsA: Long,
)
