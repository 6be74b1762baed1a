/*
 * Loads one group's roster snapshot by calling groupRosterSnapshot with the shared API and the
 * caller's login.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterSnapshot
import app.quabedex.services.groupRosterSnapshot

internal suspend fun fetchRosterSnapshot(groupId: Long, login: GroupRosterLogin): GroupRosterSnapshot =
    groupRosterSnapshot(API, groupId, login)
