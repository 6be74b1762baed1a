/*
 * Maps the current login session to an account key of safe ID and server environment. Sessions
 * that are missing or have a blank safe ID yield no account, so callers get null rather than an
 * empty owner.
 */
package app.quabedex.services

data class TixAccount(
    val safeId: String,
    val env: ServerEnv,
) {
    companion object {
        internal fun current(): TixAccount? = of(AuthMgr.session)

        internal fun identity(): TixIdentity? {
            val session = AuthMgr.session ?: return null
            return TixIdentity(of(session) ?: return null, session)
        }

        internal fun of(session: AuthSession?): TixAccount? {
            // Blank IDs are treated like no session, so the feedback scope is never keyed by an
            // empty owner.
            val accountSession = session?.takeUnless { it.safeId.isBlank() } ?: return null
            return TixAccount(accountSession.safeId, accountSession.env)
        }
    }
}
