/*
 * Adapts a single-argument callback that also needs two captured values, cast by kind. Kind 0 uses
 * key metadata and a string for session start. Kind 1 uses two Z0_2 values for a screen step. Any
 * other kind uses an androidx.lifecycle v_2 value and a PttPermissionRequest for the permission
 * effect.
 */
package app.quabedex.ptt;

import V.C_2;
import V.Z0_2;

import app.quabedex.security.SessionPreparation;

import kotlin.jvm.functions.Function1;

public final class PttPairCallback implements Function1 {
    public final Object first;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final Object second;

    public PttPairCallback(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object p1) {
        // p1 is cast by kind too, to a SessionPreparation, a v.p_2 or a C_2, so a mismatched
        // argument throws ClassCastException.
        switch (this.kind) {
            case 0:
        return PttApi$start$result$2.start$lambda$2((PttKeyMetadata) this.first, (String) this.second, (SessionPreparation) p1);
            case 1:
        return PttViewsKt$PttSessionScreen$4$2.PttSessionScreen$lambda$13$lambda$6((Z0_2) this.first, (Z0_2) this.second, (v.p_2) p1);
            default:
        return PttViewsKt.permissionLifecycleEffect((androidx.lifecycle.v_2) this.first, (PttPermissionRequest) this.second, (C_2) p1);
        }
    }
}
