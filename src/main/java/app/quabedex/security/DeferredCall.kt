/*
 * Stores one argument and a selector; invoke sends the argument to one of three helpers. Selector
 * 0 or 1 picks a helper, and any other value picks the last.
 */
package app.quabedex.security

/** A zero-argument call that dispatches on [selector], passing [argument] to the chosen helper. */
class DeferredCall(
    val argument: kotlin.jvm.internal.v_2,
    val selector: Int,
) : m4.a_2 {
    override fun invoke(): Any? = when (selector) {
        0 -> KeyShareRefusalLedger.readMemory(argument)
        1 -> NearbyBluetoothTransport.disconnectPendingGatt(argument)
        else -> NearbyLanTransport.closeConnectChannel(argument)
    }
}
