/*
 * Adapts ten different static calls to one single-argument function type: the variant picks the
 * call, which receives the stored target and the argument given to invoke.
 */
package app.quabedex.security

import app.quabedex.services.AuthSession
import app.quabedex.services.SecureStore

/**
 * Both fields are fixed at construction, and target must already have the type that the chosen
 * branch casts it to.
 */
class DispatchFunction(
    val variant: Int,
    val target: Any,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (variant) {
            // A null or mismatched arg fails its cast and throws, and any variant other than 0 to
            // 8 goes to the final SecureStore branch.
            0 -> NearbyBluetoothTransport.handleLink(target as NearbyBluetoothTransport, arg as NearbyBluetoothTransport.Link)
            1 -> NearbyLanTransport.flushLink(target as NearbyLanTransport, arg as NearbyLanTransport.Link)
            2 -> GroupRosterStore.isSameGroup(target as GroupRosterCheckpoint, arg as GroupRosterCheckpoint)
            3 -> KeyShareRefusalLedger.writeMemory(target as kotlin.jvm.internal.w_2, arg as String)
            4 -> KeyShareRefusalLedger.writePreferences(target as NoArgDispatcher, arg as String)
            5 -> updateNearbyAccess(target as Array<NearbyAccessRequest>, arg as Map<*, *>)
            6 -> requestAccess(target as d.k_2, arg as Array<String>)
            7 -> NearbyIdentityHandshake.signPayload(target as AuthSession, arg as ByteArray)
            8 -> NearbyRedialSuppression.filterEntry(target as Set<*>, arg as Map.Entry<*, *>)
            else -> PeerKeyObserver.updateSecureStore(target as SecureStore, arg as Map<*, *>)
        }
}
