/*
 * Captures one int and, on a two-argument invoke, forwards it with the composer and the unboxed
 * change flags to one of five functions across FindMePolicyPickerKt, LocationPermissionNoticeKt
 * and PlazaScreenKt.
 */
package app.quabedex.findme;

import V.l_2;

/**
 * Each kind forwards only index and the composer flags. Kind 4, and any value outside 0 to 3
 * including negatives, reaches restartPlazaScreen.
 */
public final class PolicyPickerFunction2 implements l4.e_2 {
    public final int kind;
    public final int index;

    /**
     * Argument order is index then kind, the reverse of the field declarations.
     */
    public PolicyPickerFunction2(int index, int kind) {
        this.kind = kind;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        l_2 composerValue = (l_2) composer;
        // The cast and unboxing happen before the switch, so a null flag argument throws whatever
        // the kind.
        int changedValue = ((Integer) changed).intValue();
        switch (kind) {
            case 0:
                return FindMePolicyPickerKt.rerunFindMeRestoreCard(this.index, composerValue, changedValue);
            case 1:
                return FindMePolicyPickerKt.recomposeFindMeRestoreCard(this.index, composerValue, changedValue);
            case 2:
                return LocationPermissionNoticeKt.recomposeLocationNotice(this.index, composerValue, changedValue);
            case 3:
                return LocationPermissionNoticeKt.recomposeLocationNoticeRetry(this.index, composerValue, changedValue);
            default:
                return PlazaScreenKt.restartPlazaScreen(this.index, composerValue, changedValue);
        }
    }
}
