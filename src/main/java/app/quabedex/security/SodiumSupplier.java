/*
 * Captures one byte array and runs a single SodiumCrypto conversion on it when invoked. Index 0
 * calls publicKeyFromSeed and 1 calls toBase64. Index 2 calls processBytes, 3 calls convertBytes,
 * and any other index calls transformBytes.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class SodiumSupplier implements Function0 {
    /**
     * This is the caller's array itself, not a copy, so later writes to it are seen by invoke.
     */
    public final byte[] bytes;
    public final int caseIndex;

    public SodiumSupplier(byte[] bArr, int i) {
        this.caseIndex = i;
        this.bytes = bArr;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SodiumCrypto.publicKeyFromSeed(this.bytes);
            case 1:
                return SodiumCrypto.toBase64(this.bytes);
            case 2:
                return SodiumCrypto.processBytes(this.bytes);
            case 3:
                return SodiumCrypto.convertBytes(this.bytes);
            default:
                return SodiumCrypto.transformBytes(this.bytes);
        }
    }
}
