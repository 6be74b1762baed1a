/*
 * Passes a peer set to LocationPeerTransport for the captured transport. Kind 0 calls
 * applyPeerSet, and any other kind calls syncPeerSet.
 */
package app.quabedex.findme;

import java.util.Set;

public final class PeerSetCallback implements l4.c_2 {
    public final int kind;
    public final LocationPeerTransport transport;

    public PeerSetCallback(LocationPeerTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }

    private Object invoke0(Set set) {
        return LocationPeerTransport.applyPeerSet(transport, set);
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return invoke0((Set) obj);
            // Every nonzero kind syncs, and the argument must be a Set.
            default:
                return LocationPeerTransport.syncPeerSet(transport, (Set) obj);
        }
    }
}
