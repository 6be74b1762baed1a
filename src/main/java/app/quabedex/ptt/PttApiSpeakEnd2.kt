/*
 * Sends the speak-end request for a session and key epoch, and returns the API's untyped result.
 */
package app.quabedex.ptt

import app.quabedex.services.API

internal suspend fun speakEndRequest(
    sessionId: Long,
    keyEpoch: Long,
    h: X3.h_2,
): Any? = API.pttSpeakEnd(sessionId, keyEpoch, h)
