/*
 * Builds a floor scope from the auth env and safeId and has the key store preload it.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

// preloads the durable epoch floors for the identity's scope.
internal class PttJoinPreloadFloors(private val auth: AuthSession) { suspend operator fun invoke() {
    PttSessionKeyStore.preloadFloors(PttSessionKeyStore.floorScope(auth.env, auth.safeId)) } }
