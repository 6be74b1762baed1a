/*
 * Holds one byte array and passes it to one of five SodiumCrypto calls chosen by kind. Kinds other
 * than 0 to 3 reach copyBytes.
 */
package app.quabedex.security;

/** No-argument function bound to a byte array; {@code kind} chooses the crypto call. */
public final class BytesNoArgFn implements m4.a_2 {
    public final int kind;
    public final byte[] bytes;

    public BytesNoArgFn(byte[] bytes, int kind) {
        this.kind = kind;
        // Only the reference is kept, so the caller's own array is the one handed to hashBytes,
        // wipeBytes and the other calls.
        this.bytes = bytes;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return SodiumCrypto.hashBytes(bytes);
            }
            case 1: {
                return SodiumCrypto.randomBytes(bytes);
            }
            case 2: {
                return SodiumCrypto.encodeBytes(bytes);
            }
            case 3: {
                return SodiumCrypto.wipeBytes(bytes);
            }
            default: {
                return SodiumCrypto.copyBytes(bytes);
            }
        }
    }
}
