/*
 * The group of a group_roster_sync push: a positive whole group id, else null.
 */
package app.quabedex.services

internal fun Map<String, String>.groupRosterSyncGroupId(): Long? = this["group_id"]?.toLongOrNull()?.takeIf { it > 0L }
