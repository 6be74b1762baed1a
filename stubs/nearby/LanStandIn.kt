/*
 * Stand-in for the phone's Wi-Fi network and its DNS-SD (mDNS) service discovery, which a JVM has
 * neither of: the local network here is this one process. Robolectric's ConnectivityManager shadow
 * keeps network callbacks but never reports a network to them, and its NsdManager shadow answers
 * registration and the start of discovery but never finds or resolves a service. These two
 * Robolectric shadows (subclasses of those) do that work for every phone in the process:
 * - ShadowWifiConnectivity: a registered network callback is told at once of the Wi-Fi network
 *   (as the system does for networks that already match, on its own thread), whose one IPv4 address is the host's
 *   any-address 0.0.0.0 — not a loopback address, which the transport refuses, and a server bound
 *   to it is reached over loopback when dialled at 0.0.0.0.
 * - ShadowNsdLan: a registered service is found by every discovery of its type (those running and
 *   those started later), resolves to that address and its port, and is lost when unregistered.
 *   Answers come on one background thread, as the platform's do.
 * Use with @Config(shadows = [ShadowWifiConnectivity::class, ShadowNsdLan::class]).
 */
package stubs.nearby

import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.net.InetAddress
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNsdManager

object LanStandIn {
    val address: InetAddress = InetAddress.getByName("0.0.0.0")
    val wifi: Network = ShadowNetwork.newInstance(4242)
    internal val answers: Executor = Executors.newSingleThreadExecutor { Thread(it, "lan-stand-in").apply { isDaemon = true } }
}

@Implements(ConnectivityManager::class)
class ShadowWifiConnectivity : ShadowConnectivityManager() {
    @Implementation
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        super.registerNetworkCallback(request, callback)
        val properties = LinkProperties().apply { addLinkAddress(LinkAddress(LanStandIn.address, 24)) }
        setLinkProperties(LanStandIn.wifi, properties)
        setNetworkCapabilities(LanStandIn.wifi, NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build())
        if (request.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) LanStandIn.answers.execute { callback.onAvailable(LanStandIn.wifi) }
    }
}

@Implements(NsdManager::class)
class ShadowNsdLan : ShadowNsdManager() {
    private class Discovery(val type: String, val listener: NsdManager.DiscoveryListener)

    companion object {
        private val services = LinkedHashMap<NsdManager.RegistrationListener, NsdServiceInfo>()
        private val discoveries = mutableListOf<Discovery>()

        @Resetter @JvmStatic fun resetLan() = synchronized(services) { services.clear(); discoveries.clear() }

        /** What a discovery sees: the name and type, without the address, as mDNS browsing gives. */
        private fun found(info: NsdServiceInfo) = NsdServiceInfo().apply { serviceName = info.serviceName; serviceType = info.serviceType }
    }

    @Implementation
    override fun registerService(info: NsdServiceInfo, protocolType: Int, executor: Executor, listener: NsdManager.RegistrationListener) {
        super.registerService(info, protocolType, LanStandIn.answers, listener)
        val published = NsdServiceInfo().apply { serviceName = info.serviceName; serviceType = info.serviceType; port = info.port; host = LanStandIn.address }
        val watching = synchronized(services) { services[listener] = published; discoveries.filter { it.type == info.serviceType } }
        watching.forEach { LanStandIn.answers.execute { it.listener.onServiceFound(found(published)) } }
    }

    @Implementation
    override fun unregisterService(listener: NsdManager.RegistrationListener) {
        super.unregisterService(listener)
        val (gone, watching) = synchronized(services) { services.remove(listener) to discoveries.toList() }
        gone ?: return
        watching.filter { it.type == gone.serviceType }.forEach { LanStandIn.answers.execute { it.listener.onServiceLost(found(gone)) } }
    }

    @Implementation
    override fun discoverServices(serviceType: String, protocolType: Int, network: Network?, executor: Executor, listener: NsdManager.DiscoveryListener) {
        super.discoverServices(serviceType, protocolType, network, LanStandIn.answers, listener)
        val present = synchronized(services) { discoveries += Discovery(serviceType, listener); services.values.filter { it.serviceType == serviceType } }
        present.forEach { LanStandIn.answers.execute { listener.onServiceFound(found(it)) } }
    }

    @Implementation
    override fun stopServiceDiscovery(listener: NsdManager.DiscoveryListener) {
        synchronized(services) { discoveries.removeAll { it.listener === listener } }
        super.stopServiceDiscovery(listener)
    }

    @Implementation
    override fun resolveService(info: NsdServiceInfo, listener: NsdManager.ResolveListener) {
        val known = synchronized(services) { services.values.firstOrNull { it.serviceName == info.serviceName && it.serviceType == info.serviceType } }
        LanStandIn.answers.execute {
            if (known != null) listener.onServiceResolved(NsdServiceInfo().apply { serviceName = known.serviceName; serviceType = known.serviceType; port = known.port; host = known.host })
            else listener.onResolveFailed(info, NsdManager.FAILURE_INTERNAL_ERROR)
        }
    }
}
