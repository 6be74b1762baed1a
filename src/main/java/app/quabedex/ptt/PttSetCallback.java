/*
 * Passes one callback argument, together with a captured target, to a mixer volume update, a
 * permission result handler or a session screen permission step. p1 is read as an int, an f.a_2
 * value or a boolean.
 */
package app.quabedex.ptt;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class PttSetCallback implements Function1 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final Object target;

    /**
     * target is a Set only for kind 0. Kind 1 needs a PttPermissionRequest and any other kind an
     * array of them.
     */
    public PttSetCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
        return PttMixer.onVolume$lambda$1((Set) this.target, ((Number) p1).intValue());
            case 1:
        return PttViewsKt.launchPermissionRequest$lambda$8((PttPermissionRequest) this.target, (f.a_2) p1);
            default:
        return PttViewsKt.PttSessionScreen$lambda$18((PttPermissionRequest[]) this.target, ((Boolean) p1).booleanValue());
        }
    }
}
