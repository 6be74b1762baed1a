/*
 * Holds a two-argument l4.e_2 behind the BiFunction interface. apply casts the stored function to
 * the concrete type for its kind and passes it, with both arguments, to the matching
 * ContactKeyTrustStore compute method.
 */
package app.quabedex.security;

import layout.ErrorOrigin;

import java.util.function.BiFunction;

// 式を BiFunction に変換する。
public final class TrustStoreCombiner implements BiFunction {
    /**
     * Its runtime class must match the kind: ErrorOrigin for 0, KeyTrustCheckSession for 1,
     * KeyTrustCheckAtTime for 2, and KeyTrustCheckFlagged for any other kind, or apply throws
     * ClassCastException.
     */
    public final l4.e_2 function;

    public TrustStoreCombiner(int n, l4.e_2 function2) {
        this.kind = n;
        this.function = function2;
    }

    @Override
    public final Object apply(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0:
                return ContactKeyTrustStore.computeWithOrigin((ErrorOrigin) this.function, arg1, arg2);
            case 1:
                return ContactKeyTrustStore.computeWithSession((KeyTrustCheckSession) this.function, arg1, arg2);
            case 2:
                return ContactKeyTrustStore.computeAtTime((KeyTrustCheckAtTime) this.function, arg1, arg2);
            default:
                return ContactKeyTrustStore.computeFlagged((KeyTrustCheckFlagged) this.function, arg1, arg2);
        }
    }

    public final int kind;
}
