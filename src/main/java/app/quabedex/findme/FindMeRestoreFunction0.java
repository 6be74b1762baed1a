/*
 * Captures an opt-in request and three d0_2 values, then forwards them unchanged and in the same
 * order to one of two handlers in FindMePolicyPickerKt$FindMeRestoreCard$3.
 */
package app.quabedex.findme;

import V.d0_2;

public final class FindMeRestoreFunction0 implements l4.a_2 {
    public final int kind;
    public final BackgroundLocationOptIn request;
    public final d0_2 first;
    public final d0_2 second;
    public final d0_2 third;

    public FindMeRestoreFunction0(BackgroundLocationOptIn request, d0_2 first, d0_2 second, d0_2 third, int kind) {
        this.kind = kind;
        this.request = request;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 selects restoreOnBackgroundGrant. Any other value, negatives included,
        // selects restoreOnOptInRetry.
        switch (this.kind) {
            case 0:
                return FindMePolicyPickerKt$FindMeRestoreCard$3.restoreOnBackgroundGrant(this.request, this.first, this.second, this.third);
            default:
                return FindMePolicyPickerKt$FindMeRestoreCard$3.restoreOnOptInRetry(this.request, this.first, this.second, this.third);
        }
    }
}
