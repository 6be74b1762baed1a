/*
 * Suspends until the presented state first emits true, then calls setPresented with the timeout
 * and false once.
 */
package app.quabedex.contacts

import app.quabedex.callbacks.GroupMembersHost
import kotlinx.coroutines.flow.first

private suspend inline fun pollSession(host: GroupMembersHost, timeoutMillis: Long) {
    val state = host.state
    state.presentedState.first { it }
    with(host) {
        setPresented(timeoutMillis, false)
    }
}
