/*
 * Feeds each inbound byte frame into the session mixer and skips frames that yield nothing. It
 * logs only the first decoded frame, using a flag kept on the view model.
 */
package app.quabedex.ptt

import app.quabedex.services.Logger
import kotlinx.coroutines.flow.FlowCollector

internal class PttSessionVMBindWsEvents1Collector(private val vm: PttSessionVM) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        val frame = ingestPttFrame(value, vm.sessionId, vm.mixer) ?: return
        if (!vm.didLogFirstDecodedDown) {
            vm.didLogFirstDecodedDown = true
            Logger.info("First inbound PTT Opus frame decoded and queued in mixer: ${frame.opus.size} bytes", "PttSessionVM")
        }
    }
}
