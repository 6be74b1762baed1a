/*
 * Logs the user out through AuthMgr when invoked; postAuth passes it to the response decoder.
 */
package app.quabedex.services

internal object LogoutCallback : (() -> Unit) {
    override fun invoke() {
        AuthMgr.logout()
    }
}
