/*
 * Captures one string and defers one of two reads keyed by it. Kind 0 calls the pin-share identity
 * read, and any other kind calls the contact archive read.
 */
package app.quabedex.security;

public final class StringSupplier implements l4.a_2 {
    public final int kind;
    public final String text;

    public StringSupplier(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ContactKeyTrustStore.sharePinsIdentity(text);
            default:
                return E2EEEnvelope.readContactArchive(text);
        }
    }
}
