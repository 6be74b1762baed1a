/*
 * Delegates the recipient lookup for a share to BoardApi._recipients with all three arguments.
 */
package app.quabedex.board

suspend fun recipientsForShare(
    safeId: String?,
    toUserId: String?,
    groupId: Int?,
) = BoardApi._recipients(safeId, toUserId, groupId)
