/*
 * The login an incoming invite, location request or page was held under: the session and its
 * login ticket, captured together. isCurrent tells whether that login is still the signed-in one
 * for its environment, so a held item is replayed or dropped only for the account that received
 * it. Written from its users (BoardSessionMgr, PttSessionMgr, FindMeSessionMgr, IncomingPageBlocks)
 * on the pattern of GroupRosterLogin.
 */
package app.quabedex.services

class IncomingLogin internal constructor(
    val identity: AuthSession,
    val environment: LoginTicket,
) {
    val isCurrent: Boolean
        get() = identity === AuthMgr.session && identity.env == environment.env && AuthMgr.isLoginCurrent(environment)

    override fun toString(): String = "IncomingLogin(redacted)"

    companion object {
        /** The signed-in login now, or null when no one is signed in. */
        fun current(): IncomingLogin? = AuthMgr.session?.let { IncomingLogin(it, AuthMgr.beginLogin()) }
    }
}
