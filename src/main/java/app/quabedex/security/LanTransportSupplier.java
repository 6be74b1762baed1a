/*
 * Wraps a LAN transport in a no-argument callable that runs one of eleven static steps or
 * accessors, chosen by `kind`. The result of that step is returned.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

public final class LanTransportSupplier implements Function0 {
    /**
     * Kinds 0 to 9 each map to a named method. Kind 10, and any value outside 0..9, runs the
     * start-loop `runTick`.
     */
    public final int kind;

    public final NearbyLanTransport transport;

    @Override
    public final Object invoke() {
        // For example, kind 3 returns `maxMediaBytesOf(transport)`, and kind 6 returns the result
        // of `stopTransport(transport)`.
        return switch (kind) {
            case 0 -> NearbyLanTransport.closeServer(transport);
            case 1 -> NearbyLanTransport.closeSelector(transport);
            case 2 -> NearbyLanTransport.generationOf(transport);
            case 3 -> NearbyLanTransport.maxMediaBytesOf(transport);
            case 4 -> NearbyLanTransport.linkValues(transport);
            case 5 -> NearbyLanTransport.recordSink(transport);
            case 6 -> NearbyLanTransport.stopTransport(transport);
            case 7 -> NearbyLanTransport.releaseMulticast(transport);
            case 8 -> NearbyLanTransport.validateLinks(transport);
            case 9 -> NearbyLanTransport$_discover$listener$1.discoveryStarted(transport);
            default -> NearbyLanTransport$start$1$tick$1.runTick(transport);
        };
    }

    public LanTransportSupplier(NearbyLanTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }
}
