/*
 * Holds the latest find-me decision failure as observable state, along with the action that
 * retries it.
 */
package app.quabedex.findme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class FindMeDecisionFailure {
    private val _error = MutableStateFlow<FindMeDecisionError?>(null)
    val error: StateFlow<FindMeDecisionError?> = _error.asStateFlow()
    private var retryAction: (() -> Unit)? = null

    fun fail(
        requestId: Long,
        result: FindMeApi.DecisionResult,
        retry: () -> Unit,
    ) {
        // Each new failure replaces the earlier error and retry action.
        _error.value = findMeDecisionError(requestId, result)
        retryAction = retry
    }

    fun retry() {
        val retry = retryAction ?: return
        // Clearing happens before the retry runs, so a failure raised by the retry itself is kept
        // rather than wiped.
        clear()
        retry()
    }

    fun clear() {
        _error.value = null
        retryAction = null
    }
}
