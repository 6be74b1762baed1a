/*
 * Drives _tick for one generation. Each run that still matches transport.generation posts _tick
 * and reschedules itself on owner 100 ms later. Once the generation changes, the next run returns
 * early and the chain stops.
 */
package app.quabedex.security

import java.util.UUID

class StartRadioTick(
    private val ticket: UUID?,
    private val transport: NearbyBluetoothTransport,
) : Runnable {
    override fun run() {
        if (ticket != transport.generation) {
            return
        }
        transport._post(ticket!!) { tick(transport) }
        // Keep ticking every 100 ms while this generation is still current.
        if (ticket == transport.generation) {
            transport.owner.postDelayed(this, 100L)
        }
    }

    companion object {
        private fun tick(transport: NearbyBluetoothTransport) = transport._tick()
    }
}
