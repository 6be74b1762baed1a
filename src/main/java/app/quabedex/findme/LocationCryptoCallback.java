/*
 * Adapts a two-argument invoke to LocationCrypto.processPayload, supplying the captured map and
 * owner with each payload and author.
 */
package app.quabedex.findme;

import java.util.Map;

public final class LocationCryptoCallback implements l4.e_2 {
    /**
     * This map is passed as the first argument to processPayload; nothing branches on it.
     */
    public final Map kind;
    public final String owner;

    public LocationCryptoCallback(String owner, Map kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private byte[] invoke0(byte[] cleartext, String author) {
        return LocationCrypto.processPayload(kind, owner, cleartext, author);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return invoke0((byte[]) obj, (String) obj2);
    }
}
