/*
 * Binds one byte array to one of five single-input Sodium operations, chosen by `kind`. The array
 * is passed as-is and the operation's result is returned.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

public final class SodiumBytesTask implements Function0 {
    /**
     * 0 is box public-key check, 1 is SHA-256, 2 is kx key pair, 3 is sign public, and any other
     * value is box public.
     */
    public final int kind;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> SodiumCrypto.validBoxPublicKeyRaw(bytes);
            case 1 -> SodiumCrypto.sha256Raw(bytes);
            case 2 -> SodiumCrypto.kxKeyPairRaw(bytes);
            case 3 -> SodiumCrypto.signPublicRaw(bytes);
            default -> SodiumCrypto.boxPublicRaw(bytes);
        };
    }

    public SodiumBytesTask(byte[] bytes, int kind) {
        this.kind = kind;
        this.bytes = bytes;
    }

    public final byte[] bytes;
}
