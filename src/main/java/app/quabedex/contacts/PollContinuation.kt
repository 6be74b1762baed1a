/*
 * Polling consists only of suspending until the session's roster sync returns.
 */
package app.quabedex.contacts

internal suspend fun pollContinuation(session: GroupRosterViewModel) {
    session.syncRoster()
}
