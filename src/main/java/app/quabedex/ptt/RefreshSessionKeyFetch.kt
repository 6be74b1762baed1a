/*
 * Fetches the key for a PTT session by passing its id to API.pttKey.
 */
package app.quabedex.ptt

import app.quabedex.services.API

internal suspend fun refreshSessionKeyFetch(sessionId: Long): Any? = API.pttKey(sessionId)
