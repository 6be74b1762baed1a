/*
 * Defers handling an NSD service that was either found during discovery or finished registering.
 * It passes the service info, transport, config and a UUID to the matching listener handler.
 */
package app.quabedex.security;

import android.net.nsd.NsdServiceInfo;
import kotlin.jvm.functions.Function0;

import java.util.UUID;

/** NSD discovery and registration listener work for a service. */
public final class NsdListenerTask implements Function0 {
    public final int variant;
    public final NsdServiceInfo info;
    public final NearbyLanTransport transport;
    public final NearbyLanTransport.Config config;
    public final UUID uuid;
    /**
     * Builds variant 0, the discovery path, with the UUID supplied as generation.
     */
    public NsdListenerTask(NsdServiceInfo info, NearbyLanTransport transport, NearbyLanTransport.Config config, UUID generation) {
        this.variant = 0;
        this.info = info;
        this.transport = transport;
        this.config = config;
        this.uuid = generation;
    }
    /**
     * Builds variant 1, the registration path. The two constructors differ only in whether the
     * transport or the info comes first, and overload resolution on that order picks the variant.
     */
    public NsdListenerTask(NearbyLanTransport transport, NsdServiceInfo info, NearbyLanTransport.Config discover$listener, UUID registration) {
        this.variant = 1;
        this.transport = transport;
        this.info = info;
        this.config = discover$listener;
        this.uuid = registration;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:  return NearbyLanTransport$_discover$listener$1.serviceFound(info, transport, config, uuid);
            default: return NearbyLanTransport$_register$listener$1.serviceRegistered(info, transport, config, uuid);
        }
    }
}
