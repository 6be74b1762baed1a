/*
 * Binds one String key. invoke looks up its trust state in ContactKeyTrustStore for kind 0, or
 * reads a contact archive through E2EEEnvelope for any other kind.
 */
package app.quabedex.security;

public final class StringKeyAction implements l4.a_2 {
    public final String key;

    public StringKeyAction(String str, int i) {
        this.kind = i;
        this.key = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ContactKeyTrustStore.trustStateOf(this.key);
            default:
                return E2EEEnvelope.readContactArchive(this.key);
        }
    }

    public final int kind;
}
