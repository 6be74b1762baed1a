/*
 * Binds an AuthSession to one of four callbacks. They start or release a push-to-talk session,
 * check its suspended status, or run a session screen step. Kind 3 and any kind not listed take
 * the screen step.
 */
package app.quabedex.ptt;

import app.quabedex.services.AuthSession;

import kotlin.jvm.functions.Function0;

public final class PttSessionCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final AuthSession session;

    public PttSessionCall(AuthSession authSession, int kind) {
        this.kind = kind;
        this.session = authSession;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return PttApi$start$result$2.start$lambda$2$lambda$1(this.session);
            case 1:
        return PttApi.release$lambda$3(this.session);
            case 2:
        return PttApi.suspendedStatus$lambda$1(this.session);
            default:
        return PttViewsKt.PttSessionScreen$lambda$11$lambda$3$lambda$2(this.session);
        }
    }
}
