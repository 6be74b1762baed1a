/*
 * Forwards a message, reason and lazy location provider to PageSecureAPI._latePayload.
 */
package app.quabedex.services

import app.quabedex.models.PageLoc

private suspend fun latePayloadBroadcast(
    msg: String,
    reason: String,
    loc: suspend () -> PageLoc?,
) = PageSecureAPI._latePayload(msg, reason, loc)
