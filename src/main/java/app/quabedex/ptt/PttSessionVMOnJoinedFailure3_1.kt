/*
 * Wraps an audio failure code and a presentation ticket as a suspend function of a CoroutineScope
 * so it can be launched later; the scope argument is unused.
 */
package app.quabedex.ptt

import kotlinx.coroutines.CoroutineScope

/**
 * Hands the audio failure to [PttSessionVM.handleAudioFailure], but only while [ticket] is
 * still the current presentation.
 */
internal class PttSessionVMOnJoinedFailure3_1(private val vm: PttSessionVM, private val ticket: Long, private val code: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (vm.presentation.isCurrent(ticket)) vm.handleAudioFailure(code)
    }
}
