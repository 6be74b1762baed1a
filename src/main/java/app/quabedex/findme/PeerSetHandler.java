/*
 * Reports a changed set of peers to a LocationPeerTransport. Mode 0 calls onBluetoothPeersChanged
 * and any other mode calls onLanPeersChanged. PeerPayloadHandler uses mode 0 for LAN, so mode
 * numbers do not carry across these handlers.
 */
package app.quabedex.findme;

import java.util.Set;

public final class PeerSetHandler implements l4.c_2 {
    public final LocationPeerTransport transport;
    public final int mode;

    public PeerSetHandler(LocationPeerTransport transport, int mode) {
        this.mode = mode;
        this.transport = transport;
    }

    @Override
    public final Object invoke(final Object peers) {
        final int m = mode;
        Object result;
        Set peerSet = (Set) peers;
        switch (m) {
            case 0:
                result = LocationPeerTransport.onBluetoothPeersChanged(transport, peerSet);
                return result;
            default:
                result = LocationPeerTransport.onLanPeersChanged(transport, peerSet);
                break;
        }
        return result;
    }
}
