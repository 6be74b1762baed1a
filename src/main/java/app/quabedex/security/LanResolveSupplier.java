/*
 * Captures a UUID, a LAN transport and a follow-up action, then posts that action through a
 * lifetime-scoped or generation-scoped helper when invoked.
 */
package app.quabedex.security;

import java.util.UUID;

import kotlin.jvm.functions.Function0;

public final class LanResolveSupplier implements Function0 {
    /**
     * Kind 0 posts with `postLifetimeAction`. Any other value posts with `postGenerationAction`.
     */
    public final int kind;
    public final UUID uuid;

    public final NearbyLanTransport transport;

    /**
     * Not run here. It is handed to the post helper together with the UUID and the transport.
     */
    public final Function0 next;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> NearbyLanTransport.postLifetimeAction(uuid, transport, next);
            default -> NearbyLanTransport.postGenerationAction(uuid, transport, next);
        };
    }

    public LanResolveSupplier(UUID uuid, NearbyLanTransport transport, Function0 next, int kind) {
        this.kind = kind;
        this.uuid = uuid;
        this.transport = transport;
        this.next = next;
    }
}
