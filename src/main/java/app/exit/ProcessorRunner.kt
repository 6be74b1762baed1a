/*
 * Suspends until the roster view model's syncRoster call returns.
 */
package app.exit

import app.quabedex.contacts.GroupRosterViewModel

internal suspend fun ProcessorRunner(processor: GroupRosterViewModel) {
    processor.syncRoster()
}
