/*
 * Holds one d0_2 value and applies it, with the argument given to invoke, to one of three static
 * functions.
 */
package app.quabedex.findme;

import V.d0_2;

public final class OptInPolicyFunction1 implements l4.c_2 {
    public final int kind;
    public final d0_2 policy;

    public OptInPolicyFunction1(d0_2 policy, int kind) {
        this.kind = kind;
        this.policy = policy;
    }

    @Override
    public final Object invoke(Object target) {
        // The argument is cast per case: an OptInTarget for kind 0, an OptInDeclineReason for kind
        // 1, and a String for every other kind.
        switch (this.kind) {
            case 0:
                return BackgroundLocationDisclosureKt.selectOptInTarget(this.policy, (OptInTarget) target);
            case 1:
                return FindMePolicyPickerKt.onRestoreDeclined(this.policy, (OptInDeclineReason) target);
            default:
                return FindMePolicyPickerKt.contactDisplayName(this.policy, (String) target);
        }
    }
}
