/*
 * Defers one of two NSD listener steps, service found or service registered, with the service
 * info, transport, config and UUID captured up front.
 */
package app.quabedex.security;

import android.net.nsd.NsdServiceInfo;

import java.util.UUID;

import kotlin.jvm.functions.Function0;

public final class NsdRegistrationSupplier implements Function0 {
    public final int kind;
    /**
     * Both constructors store the same four values. Only the order of the first two parameters
     * differs, and that order alone sets `kind`.
     */
    public final NsdServiceInfo serviceInfo;

    public final NearbyLanTransport transport;

    public final NearbyLanTransport.Config config;

    public final UUID uuid;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> NearbyLanTransport$_discover$listener$1.serviceFound(serviceInfo, transport, config, uuid);
            default -> NearbyLanTransport$_register$listener$1.serviceRegistered(serviceInfo, transport, config, uuid);
        };
    }

    /**
     * Service info first gives kind 0, so `invoke` calls `serviceFound`.
     */
    public NsdRegistrationSupplier(NsdServiceInfo serviceInfo, NearbyLanTransport transport, NearbyLanTransport.Config config, UUID uuid) {
        this.kind = 0;
        this.serviceInfo = serviceInfo;
        this.transport = transport;
        this.config = config;
        this.uuid = uuid;
    }

    /**
     * Transport first gives kind 1, so `invoke` calls `serviceRegistered`.
     */
    public NsdRegistrationSupplier(NearbyLanTransport transport, NsdServiceInfo serviceInfo, NearbyLanTransport.Config config, UUID uuid) {
        kind = 1;
        this.transport = transport;
        this.serviceInfo = serviceInfo;
        this.config = config;
        this.uuid = uuid;
    }
}
