/*
 * Stores one untyped target and, by kind, passes it to one of four no-argument callbacks: a
 * suspended-status lookup, stopping an audio run, a session screen step, or a failure message
 * built from a Context.
 */
package app.quabedex.ptt;

import android.content.Context;

import d.k_2;

import kotlin.jvm.functions.Function0;

public final class PttContextCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final Object target;

    /**
     * The target's runtime type must match the kind, or the cast in invoke() throws
     * ClassCastException.
     */
    public PttContextCall(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return PttApi$_authorRekey$anomalies$3.suspendedStatus$lambda$3((Function0) this.target);
            case 1:
        return PttAudioEngine.Run.stop$lambda$1((PttAudioEngine.Run) this.target);
            case 2:
        return PttViewsKt.PttSessionScreen$lambda$2$lambda$0((k_2) this.target);
            default:
        return PttViewsKt.baseFailureMessage$lambda$1$lambda$0((Context) this.target);
        }
    }
}
