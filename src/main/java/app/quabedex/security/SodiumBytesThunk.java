/*
 * Delays a SodiumCrypto call on three byte arrays until invoke, capturing all three arrays at
 * construction. Index 0 calls aeadEncrypt, 1 calls sealBox and any other index calls keyedHash.
 * Each call receives the arrays in constructor order.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class SodiumBytesThunk implements Function0 {
    /**
     * The arrays are kept by reference, so changing their contents before invoke changes what the
     * crypto call receives.
     */
    public final byte[] first;
    public final byte[] second;
    public final byte[] third;
    public final int caseIndex;

    public SodiumBytesThunk(byte[] bArr, byte[] bArr2, byte[] bArr3, int i) {
        this.caseIndex = i;
        this.first = bArr;
        this.second = bArr2;
        this.third = bArr3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SodiumCrypto.aeadEncrypt(this.first, this.second, this.third);
            case 1:
                return SodiumCrypto.sealBox(this.first, this.second, this.third);
            default:
                return SodiumCrypto.keyedHash(this.first, this.second, this.third);
        }
    }
}
