/*
 * Defers a composable call. The constructors capture arguments into shared fields, and invoke
 * later receives a composer. It then calls either ScreenHost.screen or R.x4_2.b with those fields
 * and with V.r_2.I applied to index | 1. The same fields hold different types depending on which
 * constructor ran, so kind must match the constructor.
 */
package app.quabedex.ui2;

import app.quabedex.ui.UiSlot;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenLambda implements Function2 {
    public final int kind;
    public final Object argString;
    public final boolean enabled;
    public final boolean flag;
    public final int index;
    public final l0.q_2 stateC;
    public final Object stateA;
    public final Object stateB;

    public ScreenLambda(l0.q_2 modifier, boolean z, boolean z2, R.v4_2 toggleState, r.m_2 resultSlot, s0.N statusHolder, int i) {
        // This constructor always selects the default branch. toggleState is kept in argString,
        // resultSlot in stateA and statusHolder in stateB.
        this.kind = 2;
        this.stateC = modifier;
        this.flag = z;
        this.enabled = z2;
        this.argString = toggleState;
        this.stateA = resultSlot;
        this.stateB = statusHolder;
        this.index = i;
    }

    public ScreenLambda(String str, boolean z, UiSlot uiSlot, FailureState failureState, boolean z2, l0.q_2 modifier, int i, int i2) {
        // Kind comes from the last argument, and only 0 and 1 fit these field types. Any other
        // value reaches the default branch, which casts a non-null String in argString to R.v4_2
        // and throws ClassCastException.
        this.kind = i2;
        this.argString = str;
        this.flag = z;
        this.stateA = uiSlot;
        this.stateB = failureState;
        this.enabled = z2;
        this.stateC = modifier;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                // For example, index 6 is passed to V.r_2.I as 7. obj2 is never read in any
                // branch.
                int iUpdateChangedFlags = V.r_2.I(this.index | 1);
                ScreenHost.screen((String) this.argString, this.flag, (UiSlot) this.stateA, (FailureState) this.stateB, this.enabled, this.stateC, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            // Kind 1 makes the same call with the same arguments as kind 0, only reading them
            // through locals first.
            case 1:
                V.l_2 composer2 = (V.l_2) obj;
                int iUpdateChangedFlags2 = V.r_2.I(this.index | 1);
                Object obj3 = this.stateA;
                boolean z = this.enabled;
                l0.q_2 modifierClickable = this.stateC;
                String str = (String) this.argString;
                ScreenHost.screen(str, this.flag, (UiSlot) obj3, (FailureState) this.stateB, z, modifierClickable, composer2, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            default:
                V.l_2 composer3 = (V.l_2) obj;
                int iUpdateChangedFlags3 = V.r_2.I(this.index | 1);
                R.x4_2.b(this.stateC, this.flag, this.enabled, (R.v4_2) this.argString, (r.m_2) this.stateA, (s0.N) this.stateB, composer3, iUpdateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
