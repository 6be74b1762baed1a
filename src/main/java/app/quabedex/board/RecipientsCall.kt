package app.quabedex.board

/** Loads the recipients of a new board session. */
internal fun RecipientsCall(safeId: String, toUserId: String, groupId: Int?) =
  suspend { BoardApi._recipients(safeId, toUserId, groupId) }
