/*
 * Runs a GroupUpdate built from the state's session id, the owner, the target and the name inside
 * a new coroutineScope. That call returns only after every child the update launches has finished.
 */
package app.quabedex.contacts

import app.layout.GroupStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class GroupUpdateLambda(
    private val owner: GroupStateHolder,
    private val state: GroupState,
    private val options: AlertTarget,
    private val name: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        coroutineScope(GroupUpdate(state.sessionId, owner, null, options, name))
    }
}
