/*
 * Passes its three arguments unchanged to PageSecureAPI._latePayload.
 */
package app.quabedex.services

internal suspend fun prepareHunting3(
    msg: String,
    reason: String?,
    loc: ((Any?) -> Any?)?,
) = PageSecureAPI._latePayload(msg, reason, loc)
