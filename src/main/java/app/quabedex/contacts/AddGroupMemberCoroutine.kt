/*
 * Adds a user, by string id, to a group through the API and returns the untyped result.
 */
package app.quabedex.contacts

import app.quabedex.services.API

class AddGroupMemberCoroutine : suspend (Int, String) -> Any? {
    override suspend fun invoke(groupId: Int, userId: String): Any? {
        return API.groupAddMember(groupId, userId)
    }
}
