/*
 * Stores an l0.q_2 value and two ints. When invoked with the composer and an Integer of change
 * flags, it forwards those five values in a fixed order to one of six static functions. Kind 0
 * targets AlertLocationMapKt, while kinds 1 to 4 and the fallback target IdentityKeyViewsKt. Every
 * target takes the same argument shape, so a new case only needs a function with that signature.
 */
package app.quabedex.findme;

import V.l_2;

import app.quabedex.security.IdentityKeyViewsKt;

public final class IdentityKeyDispatch2 implements l4.e_2 {
    public final int kind;
    public final l0.q_2 state;
    public final int firstValue;
    public final int secondValue;

    /**
     * firstValue and secondValue are passed through unchanged, in this order, right after state.
     */
    public IdentityKeyDispatch2(l0.q_2 state, int firstValue, int secondValue, int kind) {
        this.kind = kind;
        this.state = state;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kindValue = this.kind;
        l_2 composerValue = (l_2) composer;
        int changedValue = ((Integer) changed).intValue();
        // The Integer cast and unboxing run before the switch. A null or non-Integer second
        // argument therefore throws whatever the kind.
        switch (kindValue) {
            case 0: {
                int firstValueLocal = this.firstValue;
                int secondValueLocal = this.secondValue;
                return AlertLocationMapKt.recomposeAlertMapContent(this.state, firstValueLocal, secondValueLocal, composerValue, changedValue);
            }
            case 1: {
                int firstValueLocal = this.firstValue;
                int secondValueLocal = this.secondValue;
                return IdentityKeyViewsKt.recomposeIdentityKeyHeader(this.state, firstValueLocal, secondValueLocal, composerValue, changedValue);
            }
            case 2: {
                int firstValueLocal = this.firstValue;
                int secondValueLocal = this.secondValue;
                return IdentityKeyViewsKt.recomposeIdentityKeyFingerprint(this.state, firstValueLocal, secondValueLocal, composerValue, changedValue);
            }
            case 3: {
                int firstValueLocal = this.firstValue;
                int secondValueLocal = this.secondValue;
                return IdentityKeyViewsKt.recomposeIdentityKeyQrCode(this.state, firstValueLocal, secondValueLocal, composerValue, changedValue);
            }
            case 4: {
                int firstValueLocal = this.firstValue;
                int secondValueLocal = this.secondValue;
                return IdentityKeyViewsKt.recomposeIdentityKeyStatus(this.state, firstValueLocal, secondValueLocal, composerValue, changedValue);
            }
            // Kinds 5 and above, and any negative kind, all reach recomposeIdentityKeyFooter.
            default: {
                int firstValueLocal = this.firstValue;
                int secondValueLocal = this.secondValue;
                return IdentityKeyViewsKt.recomposeIdentityKeyFooter(this.state, firstValueLocal, secondValueLocal, composerValue, changedValue);
            }
        }
    }
}
