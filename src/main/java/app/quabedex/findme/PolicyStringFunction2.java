/*
 * Binds a String and an int and replays them, with the composer and change flags, into
 * recomposeFindMePolicyPicker for kind 0 or recomposePreviousCode for any other kind.
 */
package app.quabedex.findme;

import V.l_2;

import app.quabedex.security.IdentityKeyViewsKt;

public final class PolicyStringFunction2 implements l4.e_2 {
    public final int kind;
    public final String text;
    public final int index;

    public PolicyStringFunction2(String text, int index, int kind) {
        this.kind = kind;
        // No null check is made, so text reaches the target exactly as given.
        this.text = text;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        l_2 composerValue = (l_2) composer;
        int changedValue = ((Integer) changed).intValue();
        switch (kind) {
            case 0:
                return FindMePolicyPickerKt.recomposeFindMePolicyPicker(this.text, this.index, composerValue, changedValue);
            default:
                return IdentityKeyViewsKt.recomposePreviousCode(this.text, this.index, composerValue, changedValue);
        }
    }
}
