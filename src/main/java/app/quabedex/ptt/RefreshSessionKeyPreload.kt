/*
 * Asks PttSessionKeyStore to preload floors scoped to the session's env and safeId.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal fun refreshSessionKeyPreload(auth: AuthSession) {
  (PttSessionKeyStore)
    .preloadFloors(PttSessionKeyStore.floorScope(auth.env, auth.safeId))
}
