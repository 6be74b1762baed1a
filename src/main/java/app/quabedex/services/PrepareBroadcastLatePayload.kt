package app.quabedex.services

/// Builds the late payload for a broadcast send.
suspend fun prepareBroadcastLatePayload(
    msg: String,
    reason: String,
    loc: (String) -> String
) = PageSecureAPI._latePayload(msg, reason, loc)
