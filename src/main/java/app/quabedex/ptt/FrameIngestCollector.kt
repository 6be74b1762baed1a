/*
 * Feeds each emitted byte array to ingestPttFrame, along with the view model's session id and
 * mixer.
 */
package app.quabedex.ptt

import kotlinx.coroutines.flow.FlowCollector

internal class FrameIngestCollector(
    private val vm: PttSessionVM
) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        ingestPttFrame(value, vm.sessionId, vm.mixer)
    }
}
