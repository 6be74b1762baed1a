/*
 * Forwards a key rotation request to API.pttRotate, passing session id, from and context
 * unchanged.
 */
package app.quabedex.ptt

import app.quabedex.services.API

internal suspend fun refreshSessionKeyRotate(sessionId: Long,
    from: Long,
    context: String): Any? =
  API.pttRotate(sessionId, from, context)
