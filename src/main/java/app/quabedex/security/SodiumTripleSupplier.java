/*
 * Binds three byte arrays to one of three Sodium operations and returns that operation's result
 * when invoked.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

public final class SodiumTripleSupplier implements Function0 {

    /** Selects the verify, open or box variant. */
    public final int kind;

    public final byte[] first;

    /**
     * The arrays keep their order, so `first`, `second` and `third` reach the operation as its
     * first, second and third arguments.
     */
    public SodiumTripleSupplier(byte[] first, byte[] second, byte[] third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // Kind 0 is verify and kind 1 is open box. Any other value is box.
        return switch (kind) {
            case 0 -> SodiumCrypto.verifyRaw(first, second, third);
            case 1 -> SodiumCrypto.openBoxRaw(first, second, third);
            default -> SodiumCrypto.boxRaw(first, second, third);
        };
    }

    public final byte[] second;

    public final byte[] third;
}
