/*
 * One-argument callable holding two captured values. Invoke combines them with the call's argument
 * and sends all three to one of three helpers, chosen by the kind set at construction.
 */
package app.quabedex.ptt;

import V.C_2;
import V.Z0_2;

import app.quabedex.security.SessionPreparation;

public final class PttFunctionDispatchG implements l4.Function1 {
    public final int $switch_field$0;

    public final Object F$0;
    public final Object F$1;

    public PttFunctionDispatchG(Object first, Object second, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = first;
        this.F$1 = second;
    }

    @Override // l4.Function1
    public final Object invoke(Object arg) {
        Object F$1;
        Object F$0;
        switch (this.$switch_field$0) {
            case 0:
                F$1 = this.F$1;
                F$0 = this.F$0;
                // The captured metadata and string come first; the SessionPreparation supplied at
                // call time goes last.
                return PttApi$start$result$2.invoke$lambda3((PttKeyMetadata) F$0, (String) F$1, (SessionPreparation) arg);
            case 1:
                return PttViewsKt$PttSessionScreen$4$2.invoke$lambda5((Z0_2) this.F$0, (Z0_2) this.F$1, (v.p_2) arg);
            // Kinds other than 0 and 1 route here.
            default:
                return PttViewsKt.PttSessionScreen$lambda3((androidx.lifecycle.v_2) this.F$0, (PttPermissionRequest) this.F$1, (C_2) arg);
        }
    }
}
