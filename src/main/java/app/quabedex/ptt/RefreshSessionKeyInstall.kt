/*
 * Adds session_id to an incoming key map, overriding any existing entry, and passes it to
 * PttApi.installIncomingSessionKey with a deadline and currency guard.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal suspend fun refreshSessionKeyInstall(map: Map<String, Any>,
    sessionId: Long,
    deadline: Long,
    isCurrent: () -> Boolean,
    auth: AuthSession): Any? {
  val map1: Map<String, Any?> =
    map + Pair("session_id", sessionId)
  return PttApi.installIncomingSessionKey(
      map1, deadline) { refreshSessionKeyInstallCurrent(isCurrent, auth) }
}
