/*
 * Looks up start candidates for a user or optional group via PttApi._candidates, keyed by safeId.
 */
package app.quabedex.ptt

internal suspend fun pttStartCandidates(safeId: String, toUserId: String, groupId: Int?): Any? =
  PttApi._candidates(safeId, toUserId, groupId)
