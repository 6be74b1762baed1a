/*
 * Passes payload bytes and an author to handlePayload on either the Bluetooth or the LAN
 * transport, chosen by kind.
 */
package app.quabedex.findme;

public final class TransportByteCallback implements l4.e_2 {
    public final int kind;
    /**
     * Typed as Object so one class can hold either transport. Kind 0 needs a
     * LocationBluetoothTransport and any other kind a LocationLanTransport, or the cast throws.
     */
    public final Object transport;

    public TransportByteCallback(int kind, Object transport) {
        this.kind = kind;
        this.transport = transport;
    }

    private Object invoke0(byte[] cleartext, String author) {
        return LocationLanTransport.handlePayload((LocationLanTransport) transport, cleartext, author);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte[] cleartext = (byte[]) obj;
        String author = (String) obj2;
        switch (kind) {
            case 0:
                return LocationBluetoothTransport.handlePayload((LocationBluetoothTransport) transport, cleartext, author);
            default:
                return invoke0(cleartext, author);
        }
    }
}
