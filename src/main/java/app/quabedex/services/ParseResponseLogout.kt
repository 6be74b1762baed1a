/*
 * Wraps logout as a no-argument function value that calls AuthMgr.logout.
 */
package app.quabedex.services

object ParseResponseLogout : () -> Unit {
    override fun invoke() { AuthMgr.logout() }
}
