/*
 * Passes a stored int value, plus the Composer and int given to invoke(), to one of five static
 * rerun functions chosen by kind.
 */
package app.quabedex.findme;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class FindMeBiCall implements Function2 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final int value;

    /**
     * Arguments come as value then kind. Both are ints, so swapping them at a call site still
     * compiles but runs the wrong body.
     */
    public FindMeBiCall(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Any kind other than 0 to 3 falls through to the plaza row rerun. p1 must be a Composer
        // and p2 a Number, or the casts throw ClassCastException.
        switch (this.kind) {
            case 0:
        return FindMePolicyPickerKt.rerunFindMeRestoreCardAt(this.value, (Composer) p1, ((Number) p2).intValue());
            case 1:
        return FindMePolicyPickerKt.rerunFindMeRestoreCard(this.value, (Composer) p1, ((Number) p2).intValue());
            case 2:
        return LocationPermissionNoticeKt.rerunPermissionNoticeAt(this.value, (Composer) p1, ((Number) p2).intValue());
            case 3:
        return LocationPermissionNoticeKt.rerunPermissionNotice(this.value, (Composer) p1, ((Number) p2).intValue());
            default:
        return PlazaScreenKt.rerunPlazaScreenRow(this.value, (Composer) p1, ((Number) p2).intValue());
        }
    }
}
