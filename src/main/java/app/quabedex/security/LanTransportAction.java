/*
 * Captures a LAN transport so one of eleven per-transport operations can run later. invoke picks
 * the operation by kind, from closing the server or selector to reading generation, media limit,
 * links or record callback, stopping, releasing multicast or validating links, and returns its
 * result.
 */
package app.quabedex.security;

public final class LanTransportAction implements l4.a_2 {
    public final NearbyLanTransport transport;

    public LanTransportAction(NearbyLanTransport nearbyLanTransport, int i) {
        this.kind = i;
        this.transport = nearbyLanTransport;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NearbyLanTransport.closeServer(this.transport);
            case 1:
                return NearbyLanTransport.closeSelector(this.transport);
            case 2:
                return NearbyLanTransport.generationOf(this.transport);
            case 3:
                return NearbyLanTransport.maxMediaBytesOf(this.transport);
            case 4:
                return NearbyLanTransport.linksOf(this.transport);
            case 5:
                return NearbyLanTransport.recordCallbackOf(this.transport);
            case 6:
                return NearbyLanTransport.stopNow(this.transport);
            case 7:
                return NearbyLanTransport.releaseMulticast(this.transport);
            case 8:
                return NearbyLanTransport.validateLinks(this.transport);
            // Kind 9 is handled by the discovery listener class rather than by NearbyLanTransport
            // itself.
            case 9:
                return NearbyLanTransport$_discover$listener$1.clearRecovery(this.transport);
            // Kinds 10 and above, and any negative kind, all run the lifetime tick.
            default:
                return NearbyLanTransport$start$1$tick$1.tickLifetime(this.transport);
        }
    }

    public final int kind;
}
