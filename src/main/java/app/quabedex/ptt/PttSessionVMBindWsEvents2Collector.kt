/*
 * Feeds each inbound byte frame into the session mixer, ignoring the result and logging nothing.
 */
package app.quabedex.ptt

import kotlinx.coroutines.flow.FlowCollector

internal class PttSessionVMBindWsEvents2Collector(private val vm: PttSessionVM) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        ingestPttFrame(value, vm.sessionId, vm.mixer)
    }
}
