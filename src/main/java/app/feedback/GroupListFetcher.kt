/*
 * A thin wrapper that returns API.groupList's server result unchanged.
 */
package app.feedback

import app.quabedex.services.API

/** Fetches the group list. */
internal class GroupListFetcher {
    suspend fun fetch(): ServerResult<List<Group>> = API.groupList()
}
