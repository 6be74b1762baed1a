package app.quabedex.services

/// Builds the late payload for a hunting-group send.
suspend fun prepareHuntingLatePayload(
    msg: String,
    reason: String,
    loc: (String) -> String
) = PageSecureAPI._latePayload(msg, reason, loc)
