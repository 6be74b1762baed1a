package app.quabedex.security;

import java.util.UUID;

import kotlin.jvm.functions.Function3;

/**
 * Routes a link failure to the Bluetooth or LAN transport, selected by {@code kind}.
 */
public final class TransportLinkFailureHandler implements Function3 {

    public final int kind;

    /** The transport the failure is routed through. */
    public final Object transport;

    /**
     * Kind 0 routes to the Bluetooth transport and every other value to the LAN transport, so
     * transport must match kind or the cast in invoke throws.
     */
    public TransportLinkFailureHandler(int kind, Object transport) {
        this.kind = kind;
        this.transport = transport;
    }

    @Override
    public final Object invoke(Object peer, Object link, Object error) {
        // The peer argument is always cast to UUID, so callers must pass a UUID whichever
        // transport kind is used.
        UUID uuid = (UUID) peer;
        return switch (kind) {
            case 0 -> NearbyBluetoothTransport.reportRouteError(
                    (NearbyBluetoothTransport) transport, uuid, (NearbyBluetoothTransport.Link) link, (Exception) error);
            default -> NearbyLanTransport.deliverError(
                    (NearbyLanTransport) transport, uuid, (NearbyLanTransport.Link) link, (Exception) error);
        };
    }
}
