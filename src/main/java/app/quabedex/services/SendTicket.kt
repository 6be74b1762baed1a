/*
 * Pins one auth session so later sends can check, through beforeSend or permits, that it was not
 * replaced.
 */
package app.quabedex.services

/**
 * Captures the exact [AuthSession]. The ticket permits sending only while that
 * session is still current and [stillValid] holds.
 */
class SendTicket(
    val auth: AuthSession,
    private val stillValid: () -> Boolean = { true },
) {
    companion object {
        fun now(stillValid: () -> Boolean = { true }): SendTicket? =
            AuthMgr.session?.let { SendTicket(it, stillValid) }
    }

    val beforeSend: () -> Boolean
        get() = { permits() }

    // Uses reference identity, so an equal but newly created session still fails.
    fun permits(session: AuthSession? = AuthMgr.session): Boolean =
        session === auth && stillValid()
}
