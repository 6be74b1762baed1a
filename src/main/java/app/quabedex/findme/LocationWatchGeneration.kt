/*
 * Guards watch sessions by token: a session keeps the token from begin and acts only while
 * isCurrent holds, since any later begin or retire replaces it.
 */
package app.quabedex.findme

import java.util.UUID

/**
 * Watch session generation token.
 *
 * Each watch gets a fresh throwaway token, so cancelling an old session
 * cannot affect a newer one.
 */
internal class LocationWatchGeneration {
    private var current: UUID = UUID.randomUUID()
    fun begin(): UUID = UUID.randomUUID().also { current = it }
    fun isCurrent(token: UUID): Boolean = token == current

    // Invalidates the current token
    fun retire() { current = UUID.randomUUID() }
}
