package app.quabedex.ui

import app.quabedex.models.Group
import app.quabedex.services.API

// Loads the page history of a group; the remaining request parameters use their defaults.
fun groupPageHistoryFetch(group: Group) = suspend {
    // The first argument selects group history; only the group id is passed explicitly.
    API.pageHistory("group", groupId = group.id)
}
