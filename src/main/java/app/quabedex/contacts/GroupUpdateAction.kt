/*
 * Sends a group update with the group's own id and name, the draft's mode, and settings converted
 * only when present.
 */
package app.quabedex.contacts

import app.quabedex.models.Group
import app.quabedex.models.PageQuickSettings
import app.quabedex.services.API

private class GroupUpdateAction(
    private val group: Group,
    private val draft: GroupSettingsDraft,
    private val settings: PageQuickSettings?,
) {
    suspend fun run() =
        API.groupUpdate(group.id, group.name, draft.mode, settings?.toParam())
}
