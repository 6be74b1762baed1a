/*
 * Captures the owner, environment and time of a contact activity event, along with a check that
 * the login it came from is still current, and lets it be claimed at most once.
 */
package app.quabedex.services

class ContactActivityTicket private constructor(
    val owner: String,
    val env: ServerEnv,
    val seconds: Long,
    private val current: () -> Boolean
) {
    private var consumed = false

    /**
     * Synchronized so concurrent callers get a single true; once claimed, or once the check fails,
     * it returns false.
     */
    @Synchronized
    fun claim(): Boolean {
        if (consumed || !current()) return false
        consumed = true
        return true
    }

    companion object {
        fun begin(): ContactActivityTicket? {
            return event(PageExpiryClock.shared.nowSeconds())
        }

        fun event(seconds: Long?): ContactActivityTicket? {
            val session = AuthMgr.session ?: return null
            val ticket = AuthMgr.beginLogin()
            // A login ticket whose environment differs from the session's yields no ticket.
            if (session.env != ticket.env) return null
            return create(session.safeId, session.env, seconds) {
                AuthMgr.session === session && AuthMgr.isLoginCurrent(ticket)
            }
         }

        fun create(owner: String, env: ServerEnv, seconds: Long?, current: () -> Boolean): ContactActivityTicket? {
            if (owner.isBlank()) return null
            // Upper bound is Long.MAX_VALUE / 1000
            if (seconds == null || seconds <= 0L || seconds > 9223372036854775L) return null
            // Null, zero, negative and out-of-range seconds have already returned null.
            return ContactActivityTicket(owner, env, seconds, current)
        }
    }
}
