/*
 * Suspending loader that fetches the given group's page history from the API.
 */
package app.quabedex.ui2

import app.quabedex.models.Group
import app.quabedex.services.API

class GroupHistoryLoader(private val group: Group) : suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        return API.pageHistory("group", id = group.id)
    }
}
