package app.quabedex.contacts

import app.quabedex.services.API

/** Invites/adds [memberContact] as a member of [groupId]. */
internal class GroupAddMemberCall {
    /**
     * The member id is passed through unchanged.
     */
    suspend operator fun invoke(groupId: Int, memberContact: String) =
        API.groupAddMember(groupId, memberContact)
}
