/*
 * Serves two unrelated five-value callbacks through one Function0, with each constructor fixing
 * kind and so the target. The first constructor sets kind 0 and feeds a key-share request, a
 * string, a view model and two more values to the decline action. The second sets kind 1 and feeds
 * two callbacks, a J0_2 value, a string and an identity public key to the identity-key action.
 */
package app.quabedex.security;

import app.feedback.J0_2;

public final class KeyShareCallbackDispatcher implements kotlin.jvm.functions.Function0 {

    public KeyShareCallbackDispatcher(
            app.quabedex.security.KeyShareRequest first,
            java.lang.String second,
            app.quabedex.security.KeyShareVM third,
            w4.y_2 fourth,
            V.d0_2 fifth) {
        // The kind comes from the chosen constructor rather than from caller input, so the stored
        // field types always match the branch invoke takes.
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @java.lang.Override
    public final java.lang.Object invoke() {
        switch (kind) {
            case 0:
            return KeyShareCardKt$KeyShareCard$7.decline((app.quabedex.security.KeyShareRequest) this.first, this.second, (app.quabedex.security.KeyShareVM) this.third, (w4.y_2) this.fourth, (V.d0_2) this.fifth);
            default:
            return app.quabedex.security.IdentityKeyViewsKt.onKeyAction((kotlin.jvm.functions.Function0) this.first, (J0_2) this.third, this.second, (app.quabedex.security.IdentityPublicKey) this.fourth, (kotlin.jvm.functions.Function0) this.fifth);
        }
    }

    public KeyShareCallbackDispatcher(
            kotlin.jvm.functions.Function0 first,
            J0_2 third,
            java.lang.String second,
            app.quabedex.security.IdentityPublicKey fourth,
            kotlin.jvm.functions.Function0 fifth) {
        this.kind = 1;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public final int kind;
    /**
     * Typed Object because it holds a KeyShareRequest for kind 0 but a Function0 for kind 1. The
     * same applies to third, fourth and fifth.
     */
    public final java.lang.Object first;
    public final java.lang.String second;
    public final java.lang.Object third;
    public final java.lang.Object fourth;
    public final java.lang.Object fifth;
}
