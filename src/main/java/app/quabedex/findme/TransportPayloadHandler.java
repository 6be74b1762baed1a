/*
 * Forwards a byte record and peer id to a captured transport, each branch calling its own class's
 * static forwardRecord. Mode 0 casts it to LocationBluetoothTransport and any other mode to
 * LocationLanTransport. Mode 0 is Bluetooth here, as in PeerSetHandler but not PeerPayloadHandler.
 */
package app.quabedex.findme;

public final class TransportPayloadHandler implements l4.e_2 {
    public final Object transport;
    public final int mode;

    public TransportPayloadHandler(int mode, Object transport) {
        this.mode = mode;
        this.transport = transport;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        int currentMode = mode;
        byte[] bytes = (byte[]) a;
        final String peerId = (String) b;
        Object result;
        switch (currentMode) {
            case 0:
                return LocationBluetoothTransport.forwardRecord(
                    (LocationBluetoothTransport) transport,
                    bytes,
                    peerId
                );
            default:
                // The transport is cast inside the branch, so a transport of the wrong class fails
                // when invoked, not when constructed.
                LocationLanTransport t = (LocationLanTransport) transport;
                result = LocationLanTransport.forwardRecord(t, bytes, peerId);
        }
        return result;
    }
}
