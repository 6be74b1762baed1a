/*
 * Rechecks whether the holder of key is still an admin of group id each time a conflated channel
 * is signalled, and reports lost access to the owner. Signals come from repository changes and
 * from a periodic pump, both launched in the caller's scope.
 */
package app.quabedex.contacts

import app.quabedex.services.ApiResult
import callbacks.GroupOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ApiResultCheckBlock(
    private val owner: GroupOwner,
    private val id: Int,
    private val key: String,
    private val timestamp: Long,
) {
    suspend operator fun CoroutineScope.invoke() {
        // Conflated, so a burst of signals collapses into one pending check.
        val channel = Channel<Unit>(Channel.CONFLATED)

        launch {
            RetentionCollectBlock(owner, id, channel).run()
        }

        launch {
            ChannelPumpBlock(channel, owner).run()
        }

        for (item in channel) {
            val result = (owner.repository as GroupRepository).loadGroupMembers(id)
            // null means the check gave no answer
            val isAdmin = when (result) {
                is ApiResult.Success -> GroupAccess.isGroupAdmin(key, result.data)
                is ApiResult.Error -> {
                    // Listed error codes count as a definite loss of access, and any other error
                    // waits for the next signal.
                    if (GroupAccess.errorCodes.contains(result.code)) false else null
                }
            }
            if (isAdmin == false) {
                GroupOwner.onAccessLost(owner, timestamp, true)
            }
        }
    }
}
