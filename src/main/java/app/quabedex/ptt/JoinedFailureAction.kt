/*
 * Passes the failure code to vm.handleAudioFailure only while the captured ticket is still current
 * for the presentation; otherwise it does nothing.
 */
package app.quabedex.ptt

import kotlinx.coroutines.CoroutineScope

internal class JoinedFailureAction(
    private val vm: PttSessionVM,
    private val ticket: Long,
    private val code: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (vm.presentation.isCurrent(ticket)) vm.handleAudioFailure(code)
    }
}
