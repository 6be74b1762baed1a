/*
 * Captures an auth session and, on invoke, passes it to one of three helpers: two in the PttApi
 * code for kinds 0 and 1, and a PttViewsKt one for any other kind.
 */
package app.quabedex.ptt;

import app.quabedex.services.AuthSession;

public final class PttSessionDispatchF implements l4.Function0 {
    public final int $switch_field$0;

    public final AuthSession F$0;

    public PttSessionDispatchF(AuthSession authSession, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = authSession;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PttApi$start$result$2.invoke$lambda1(this.F$0);
            case 1:
                return PttApi.invoke$lambda1(this.F$0);
            default:
                return PttViewsKt.PttSessionScreen$lambda7(this.F$0);
        }
    }
}
