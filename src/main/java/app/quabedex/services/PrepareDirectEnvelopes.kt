package app.quabedex.services

/// Builds the late payload for a direct-page send.
suspend fun prepareDirectEnvelopes(msg: String, reason: String, loc: (String) -> String) =
    PageSecureAPI._latePayload(msg, reason, loc)
