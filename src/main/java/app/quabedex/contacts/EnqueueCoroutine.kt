/*
 * Collects the host's trust flow and applies the given revision and group id for every trust value
 * emitted, suspending while the flow stays active.
 */
package app.quabedex.contacts

import app.quabedex.callbacks.GroupMembersHost
import kotlinx.coroutines.flow.collect

private suspend inline fun enqueueRequest(host: GroupMembersHost, revision: Long, ref: GroupRef) {
    val state = host.state
    state.trustState.flow.collect { trust ->
        with(host) {
            applyRevision(trust, revision, ref.groupId)
        }
    }
}
