/*
 * Forwards sessionId, from and context to API.pttRotate and returns its untyped result.
 */
package app.quabedex.ptt

import app.quabedex.services.API

internal suspend fun refreshSessionRotate(
    sessionId: Long,
    from: Long,
    context: String,
): Any? = API.pttRotate(sessionId, from, context)
