/*
 * Re-checks a remote config entry each time a signal arrives and clears pending state when the
 * query is definitely absent. Two launched tasks share a conflated channel with the loop, so a
 * burst of signals collapses into a single pending check.
 */
package app.feedback

import app.main.PendingState
import app.quabedex.services.ApiResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class GroupSyncLoop(
    private val repository: PendingState,
    private val index: Int,
    private val query: String,
    private val lastUpdated: Long,
) {
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        val ch = Channel<Int>(Channel.CONFLATED)
        scope.launch { indexedLambda(repository, index, ch) }
        scope.launch { floorRetentionTask(ch, repository) }
        // Runs until the channel is closed. The received number is ignored and only wakes the
        // loop.
        for (n in ch) {
            val checked: Boolean? = when (val resp = repository.config.fetch(index)) {
                is ApiResult.Success -> ContextGuard.contains(query, resp.data)
                // Listed error codes count as a definite negative; other errors stay undecided
                is ApiResult.Error -> if (resp.code in ContextGuard.errorCodes) false else null
            }
            // A null (undecided) result leaves state alone. Only a definite false calls
            // clearIfMatches, with the lastUpdated value captured at construction.
            if (checked == false) {
                PendingState.clearIfMatches(repository, lastUpdated, true)
            }
        }
    }
}
