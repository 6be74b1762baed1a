/*
 * Pairs an auth session with the login ticket it came from. current reports whether that session
 * is still the active, current login for that environment.
 */
package app.quabedex.services

class GroupRosterLogin internal constructor(
    val identity: AuthSession,
    val environment: LoginTicket
) {
    fun current(): Boolean =
        identity === AuthMgr.session && identity.env == environment.env && AuthMgr.isLoginCurrent(environment)

    val environmentName: String
        get() = if (environment.env == ServerEnv.DEV) "dev" else "prod"

    override fun toString(): String = "GroupRosterLogin(redacted)"
}
