/*
 * Ends a PTT speaking turn by forwarding session id, key epoch and scope to API.pttSpeakEnd.
 */
package app.quabedex.ptt

import app.quabedex.services.API

internal suspend fun pttSpeakEnd(sessionId: Long, keyEpoch: Long, scope: Pair<*, *>): Any? =
  API.pttSpeakEnd(sessionId, keyEpoch, scope)
