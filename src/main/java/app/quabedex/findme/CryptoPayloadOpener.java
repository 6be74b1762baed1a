/*
 * Captures a key map and peer id so that a later call with a byte array and a label seals that
 * data for the peer through LocationCrypto.sealFor.
 */
package app.quabedex.findme;

import java.util.Map;

public final class CryptoPayloadOpener implements l4.e_2 {
    public final Map keys;
    public final String peerId;

    public CryptoPayloadOpener(String peerId, Map keys) {
        this.keys = keys;
        this.peerId = peerId;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // The byte array must come first and the label second, or these casts throw
        // ClassCastException.
        byte[] data = (byte[]) a;
        String label = (String) b;

        return LocationCrypto.sealFor(this.keys, this.peerId, data, label);
    }
}
