/*
 * Runs the session auth check before handing the row to _rejectIfExplicitlyUnverified.
 */
package app.quabedex.services

internal suspend fun decodePendingRow(session: AuthSession, page: Map<String, Any>): Any? {
    PageSecureAPI._checkAuth(session)
    return PageSecureAPI._rejectIfExplicitlyUnverified(page)
}
