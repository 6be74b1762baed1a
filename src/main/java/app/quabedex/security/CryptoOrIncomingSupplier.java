/*
 * Holds two untyped operands and a boolean and forwards them, with casts, to either the Bluetooth
 * server reply or the key-pair session-key step.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/**
 * Either sends a Bluetooth server reply or runs a key-pair crypto operation, selected by {@code kind}.
 */
public final class CryptoOrIncomingSupplier implements Function0 {

    public final int kind;

    /**
     * This is a `NearbyBluetoothTransport` for kind 0 and a `SodiumKeyPair` for any other kind. A
     * mismatch makes the cast in `invoke` throw `ClassCastException`.
     */
    public final Object owner;

    /**
     * This is an `Incoming` for kind 0 and a `byte[]` otherwise.
     */
    public final Object input;

    /**
     * Forwarded unchanged to whichever operation runs.
     */
    public final boolean flag;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> NearbyBluetoothTransport.sendServerReply(
                    (NearbyBluetoothTransport) owner, (NearbyBluetoothTransport.Incoming) input, flag);
            default -> SodiumCrypto.sessionKeysRaw((SodiumKeyPair) owner, (byte[]) input, flag);
        };
    }

    public CryptoOrIncomingSupplier(int kind, Object owner, Object input, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
        this.flag = flag;
    }
}
