/*
 * Holds two objects and a boolean and runs one of two actions. Kind 0 passes an incoming item to
 * the Bluetooth transport's finishIncoming. Any other kind calls SodiumCrypto with a key pair and
 * a byte array.
 */
package app.quabedex.security;

public final class CryptoCallDispatcher implements kotlin.jvm.functions.Function0 {

    public CryptoCallDispatcher(
            int i,
            java.lang.Object first,
            java.lang.Object second,
            boolean third) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @java.lang.Override
    public final java.lang.Object invoke() {
        switch (kind) {
            case 0:
            // The boolean third is passed unchanged to whichever action runs. The first two fields
            // must match the kind's expected types, or the casts fail.
            return app.quabedex.security.NearbyBluetoothTransport.finishIncoming((app.quabedex.security.NearbyBluetoothTransport) this.first, (app.quabedex.security.NearbyBluetoothTransport.Incoming) this.second, this.third);
            default:
            return app.quabedex.security.SodiumCrypto.invokeWithKeyPair((app.quabedex.security.SodiumKeyPair) this.first, (byte[]) this.second, this.third);
        }
    }

    public final int kind;
    public final java.lang.Object first;
    public final java.lang.Object second;
    public final boolean third;
}
