/*
 * Replays one of three header composables with a stored string and two ints, chosen by classId. A
 * value of 0 draws ContactHeader, 1 draws GroupHeader, and any other value draws DialogHeader.
 */
package app.quabedex.ui;

import functions.BinaryFunction;
import lang.UnitValue;
import runtime.Composables;
import runtime.Composer;

public final class ScreenActionLambda implements BinaryFunction {
    public final int classId;
    public final int $hasSecondary;
    public final int $dismissKey;
    public final String $icon;

    public ScreenActionLambda(String str, int i, int i2, int i3, int i4) {
        this.classId = i4;
        this.$icon = str;
        this.$hasSecondary = i;
        this.$dismissKey = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // Each header gets a different constant through cacheKey (385, 49 or 1), while the
                // string and both ints pass through unchanged and in the same order.
                ContactCardScreens.ContactHeader(this.$icon, this.$hasSecondary, this.$dismissKey, composer, Composables.cacheKey(385));
                return UnitValue.INSTANCE;
            case 1:
                GroupScreensKt2.GroupHeader(this.$icon, this.$hasSecondary, this.$dismissKey, composer, Composables.cacheKey(49));
                return UnitValue.INSTANCE;
            default:
                GroupDialogsKt.DialogHeader(this.$icon, this.$hasSecondary, this.$dismissKey, composer, Composables.cacheKey(1));
                return UnitValue.INSTANCE;
        }
    }
}
