/*
 * A zero-argument function that, when invoked, forwards ref to one of three handlers chosen by the
 * init code.
 */
package app.quabedex.security

class DispatchSupplier(
    @JvmField val ref: kotlin.jvm.internal.w_2,
    @JvmField val init: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (init) {
            0 -> {
                KeyShareRefusalLedger.readMemory(ref)
            }
            1 -> {
                NearbyBluetoothTransport.resolveFromRef(ref)
            }
            else -> {
                // Every init besides 0 and 1 falls here.
                NearbyLanTransport.closeConnectChannel(ref)
            }
        }
    }
}
