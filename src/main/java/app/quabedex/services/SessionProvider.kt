/*
 * Returns the current AuthMgr session on each call, serving as the decode gates.
 */
package app.quabedex.services

/**
 * Session provider for API layer
 */
object SessionProvider : () -> AuthSession? {
    override fun invoke(): AuthSession? {
        return AuthMgr.session
    }
}
