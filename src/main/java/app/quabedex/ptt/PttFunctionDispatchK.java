/*
 * One-argument callable with a single captured object that routes each call to a PttMixer or
 * PttViewsKt helper by kind.
 */
package app.quabedex.ptt;

import java.util.Set;

public final class PttFunctionDispatchK implements l4.Function1 {
    public final int $switch_field$0;

    public final Object F$0;

    public PttFunctionDispatchK(int kind, Object target) {
        this.$switch_field$0 = kind;
        this.F$0 = target;
    }

    @Override // l4.Function1
    public final Object invoke(Object arg) {
        switch (this.$switch_field$0) {
            case 0:
                // Unboxing means a null argument throws NullPointerException here, and a
                // non-Integer argument throws ClassCastException.
                int intValue = (Integer) arg;
                return PttMixer.notInSet$lambda0((Set) this.F$0, intValue);
            case 1:
                return PttViewsKt.PttSessionScreen$lambda5((PttPermissionRequest) this.F$0, (f.a_2) arg);
            default:
                // The same unboxing rule applies: the argument must be a non-null Boolean.
                boolean booleanValue = (Boolean) arg;
                return PttViewsKt.PttSessionScreen$lambda8((PttPermissionRequest[]) this.F$0, booleanValue);
        }
    }
}
