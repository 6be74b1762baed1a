/*
 * Suspending job whose invocation runs syncRoster on the given view model.
 */
package app.exit

import app.quabedex.contacts.GroupRosterViewModel

class AwaitIdleJob(
    private val host: GroupRosterViewModel,
) {
    suspend operator fun invoke() {
        host.syncRoster()
    }
}
