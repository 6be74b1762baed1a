/*
 * Calls z4.z_2.i with the owner's config service and BooleanPassthrough, then passes the owner, id
 * and false to PendingState.clearIfMatches.
 */
package app.feedback

import app.main.PendingState

class RefreshContactsJob(
    private val owner: PendingState,
    private val id: Long
) {

    suspend fun run() {

        z4.z_2.i(owner.config.service, BooleanPassthrough)

        PendingState.clearIfMatches(owner, id, false)
    }
}
