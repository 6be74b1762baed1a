/*
 * Ingests each inbound frame like the plain collector does, and also logs the byte size of the
 * first frame that ingestPttFrame returns, once per view model.
 */
package app.quabedex.ptt

import app.quabedex.services.Logger
import kotlinx.coroutines.flow.FlowCollector

internal class LoggingFrameCollector(
    private val vm: PttSessionVM
) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        // On a null result the method returns early, so the log flag stays unset until a frame
        // actually comes back.
        val frame = ingestPttFrame(value, vm.sessionId, vm.mixer) ?: return
        if (!vm.didLogFirstDecodedDown) {
            vm.didLogFirstDecodedDown = true
            Logger.info(
                "First inbound PTT Opus frame decoded and queued in mixer: ${frame.opus.size} bytes",
                "PttSessionVM"
            )
        }
    }
}
