/*
 * Passes its three arguments unchanged to PageSecureAPI._latePayload.
 */
package app.quabedex.services

internal suspend fun prepareBroadcast3(
    msg: String,
    reason: String?,
    loc: ((Any?) -> Any?)?,
) = PageSecureAPI._latePayload(msg, reason, loc)
