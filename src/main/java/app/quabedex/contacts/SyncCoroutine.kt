/*
 * Combines the contacts and key flows, keeping only the contacts value, and syncs this contact's
 * safe id on every combined emission.
 */
package app.quabedex.contacts

import app.quabedex.callbacks.GroupMembersHost
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

private suspend inline fun syncContact(host: GroupMembersHost, revision: Long, contact: Contact2) {
    val state = host.state
    combine(
        state.contactsState,
        state.keyState
    ) { enabled, _ -> enabled }.collect { enabled ->
        with(host) {
            applySync(revision, contact.safeId, enabled, state.protectionState.isEnabled)
        }
    }
}
