/*
 * Adapts a verification session's isLive check into a plain Boolean function.
 */
package app.quabedex.security

private class SessionLiveCheck(private val session: VerificationSession) : () -> Boolean {
    override fun invoke(): Boolean = session.isLive()
}
