/*
 * Singleton KeyCodec value with equality by type: any WithoutLocation equals any other, the hash
 * is a fixed constant and the text form is its class name.
 */
package app.quabedex.contacts;

import codec.KeyCodec;

public final class WithoutLocation extends KeyCodec {
    public static final WithoutLocation INSTANCE = new WithoutLocation();

    @Override
    public final boolean equals(Object obj) {
        if (this != obj && !(obj instanceof WithoutLocation)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1787629655;
    }

    @Override
    public final String toString() {
        return "WithoutLocation";
    }
}
