/*
 * Passes the safe id, target user and group straight to _recipients.
 */
package app.quabedex.board

private suspend fun BoardApi.shareDraftRecipients(
    safeId: String,
    toUserId: String?,
    groupId: Int?
): Any = _recipients(safeId, toUserId, groupId)
