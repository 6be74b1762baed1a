/*
 * Forwards safeId, the optional toUserId and the optional groupId to PttApi._candidates and
 * returns its untyped result.
 */
package app.quabedex.ptt

internal suspend fun startCandidates(
    safeId: String,
    toUserId: String?,
    groupId: Int?,
): Any? = PttApi._candidates(safeId, toUserId, groupId)
