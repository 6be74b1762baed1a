/*
 * Adapts four contact key-trust store operations to a two-argument BiFunction. Variant picks the
 * operation and fixes the type the delegate is cast to.
 */
package app.quabedex.security;

import java.util.function.BiFunction;

/** Adapts key-trust store lambdas to {@link BiFunction}. */
public final class KeyTrustCombiner implements BiFunction {
    public final int variant;
    public final m4.e_2 delegate;
    public KeyTrustCombiner(int variant, m4.e_2 delegate) {
        this.variant = variant;
        this.delegate = delegate;
    }

    @Override
    public final Object apply(Object first, Object second) {
        // A delegate whose type does not match its variant fails the cast when apply runs, not at
        // construction.
        switch (variant) {
            case 0:  return ContactKeyTrustStore.invokeMarkUnavailable((A.f_2) delegate, first, second);
            case 1:  return ContactKeyTrustStore.invokeObserve((TrustRecord) delegate, first, second);
            case 2:  return ContactKeyTrustStore.invokeCompleteRefresh((ResultCallback) delegate, first, second);
            default: return ContactKeyTrustStore.invokeBeginRefresh((TrustLookup) delegate, first, second);
        }
    }
}
