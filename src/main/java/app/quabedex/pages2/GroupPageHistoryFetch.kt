/*
 * Asks the API for the page history of one group, keyed by that group's id.
 */
package app.quabedex.pages2

import app.quabedex.models.Group
import app.quabedex.services.API

private suspend fun fetchGroupPageHistory(group: Group): Any? {
    val api = API
    val id = group.id
    return api.pageHistory("group", groupId = id)
}
