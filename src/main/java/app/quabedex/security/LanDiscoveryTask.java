/*
 * Defers handing a callback to the LAN transport together with a UUID. Variant 0 goes through
 * postIfLifetime, and any other value goes through postIfGeneration.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

import java.util.UUID;

/** Posts a callback to the LAN transport for a given UUID. */
public final class LanDiscoveryTask implements Function0 {
    public final int variant;
    public final UUID uuid;
    public final NearbyLanTransport transport;
    public final Function0 callback;
    /**
     * The generation parameter is stored as uuid and used by both branches, including the lifetime
     * one.
     */
    public LanDiscoveryTask(UUID generation, NearbyLanTransport transport, Function0 callback, int variant) {
        this.variant = variant;
        this.uuid = generation;
        this.transport = transport;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:  { NearbyLanTransport transport = this.transport; Function0 send = callback; return NearbyLanTransport.postIfLifetime(uuid, transport, send); }
            default: { NearbyLanTransport transport = this.transport; Function0 send = callback; return NearbyLanTransport.postIfGeneration(uuid, transport, send); }
        }
    }
}
