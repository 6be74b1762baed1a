/*
 * Fetches a session's key data through API.pttKey and returns the untyped result.
 */
package app.quabedex.ptt

import app.quabedex.services.API

internal suspend fun refreshSessionKeyFetch(sessionId: Long): Any? = API.pttKey(sessionId)
