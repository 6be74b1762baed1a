/*
 * Carries a kind, two untyped arguments and a boolean, and invoke forwards all three to one of two
 * static methods after casting the arguments to that method's types.
 */
package app.quabedex.security;

public final class IncomingCryptoAction implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public IncomingCryptoAction(int i, Object obj, Object obj2, boolean z) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.flag = z;
    }

    @Override
    public final Object invoke() {
        Object result;
        // Only kind 0 takes the Bluetooth branch. Any other value, not just 1, takes the Sodium
        // branch, where second must be a byte array.
        if (this.kind == 0) {
            result = NearbyBluetoothTransport.incomingFlagTask((NearbyBluetoothTransport) this.first, (NearbyBluetoothTransport.Incoming) this.second, this.flag);
        } else {
            byte[] bytes = (byte[]) this.second;
            result = SodiumCrypto.keyPairTask((SodiumKeyPair) this.first, bytes, this.flag);
        }
        return result;
    }
}
