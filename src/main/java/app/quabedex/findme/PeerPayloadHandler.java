/*
 * Passes a received byte record and peer id to a LocationPeerTransport. Mode 0 calls
 * receiveLanRecord, and any other mode calls receiveBluetoothRecord.
 */
package app.quabedex.findme;

public final class PeerPayloadHandler implements l4.e_2 {
    public final LocationPeerTransport transport;
    public final int mode;

    public PeerPayloadHandler(LocationPeerTransport transport, int mode) {
        this.mode = mode;
        this.transport = transport;
    }

    @Override
    public final Object invoke(final Object record, final Object peer) {
        final int m = mode;
        // Both casts run before the switch, so a wrong argument type fails whatever the mode.
        byte[] data = (byte[]) record;
        String peerId = (String) peer;
        switch (m) {
            case 0:
                return LocationPeerTransport.receiveLanRecord(transport, data, peerId);
            default:
                return LocationPeerTransport.receiveBluetoothRecord(transport, data, peerId);
        }
    }
}
