/*
 * Defers one of eleven LAN transport actions that need nothing but the transport. They are:
 * closing the server or selector, reading its generation, media byte limit or link values,
 * recording a handler, stopping, releasing multicast, validating members, reporting discovery
 * start, or running a tick.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** LAN transport work over the transport alone, chosen by variant. */
public final class LanTransportTask implements Function0 {
    public final int variant;
    public final NearbyLanTransport transport;
    public LanTransportTask(NearbyLanTransport transport, int variant) {
        this.variant = variant;
        this.transport = transport;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 9 map one to one onto the cases; any other value runs the tick.
        switch (variant) {
            case 0:  return NearbyLanTransport.closeServer(transport);
            case 1:  return NearbyLanTransport.closeSelector(transport);
            case 2:  return NearbyLanTransport.generationOf(transport);
            case 3:  return NearbyLanTransport.maxMediaBytesOf(transport);
            case 4:  return NearbyLanTransport.linkValues(transport);
            case 5:  return NearbyLanTransport.recordHandler(transport);
            case 6:  return NearbyLanTransport.stopNow(transport);
            case 7:  return NearbyLanTransport.releaseMulticast(transport);
            case 8:  return NearbyLanTransport.validateMembers(transport);
            case 9:  return NearbyLanTransport$_discover$listener$1.discoveryStarted(transport);
            default: return NearbyLanTransport$start$1$tick$1.runTick(transport);
        }
    }
}
