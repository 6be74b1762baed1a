/*
 * Hands a payload and its author to the captured LocationPeerTransport. Kind 0 delivers it, and
 * any other kind relays it.
 */
package app.quabedex.findme;

public final class PeerTransportCallback implements l4.e_2 {
    public final int kind;
    public final LocationPeerTransport transport;

    public PeerTransportCallback(LocationPeerTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }

    private Object invoke0(byte[] cleartext, String author) {
        return LocationPeerTransport.deliverPayload(transport, cleartext, author);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast before the switch, so a wrong type throws ClassCastException
        // whatever the kind.
        byte[] cleartext = (byte[]) obj;
        String author = (String) obj2;
        switch (kind) {
            case 0:
                return invoke0(cleartext, author);
            default:
                return LocationPeerTransport.relayPayload(transport, cleartext, author);
        }
    }
}
