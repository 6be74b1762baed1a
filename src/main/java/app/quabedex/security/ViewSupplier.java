/*
 * Captures two operands and defers one of two identity-key view actions. Kind 0 calls
 * launchResetIdentity and any other kind calls the IdentityOwnKeyCard lambda, both with first and
 * second in order.
 */
package app.quabedex.security;

public final class ViewSupplier implements l4.a_2 {
    public final int kind;
    public final v4.y_2 first;
    public final V.d0_2 second;

    public ViewSupplier(v4.y_2 first, V.d0_2 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return IdentityKeyViewsKt$ContactCommunicationBlockedView$3.launchResetIdentity(first, second);
            default:
                return IdentityKeyViewsKt$IdentityOwnKeyCard$3.invokeLambda(first, second);
        }
    }
}
