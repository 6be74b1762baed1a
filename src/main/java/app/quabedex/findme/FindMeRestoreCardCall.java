/*
 * Defers one of two restore-card actions, each given the same background-location opt-in and three
 * MutableState holders. Kind 0 runs the first-trigger restore and any other kind the
 * second-trigger restore. The holders are passed through as the same references, so the called
 * code shares their state with whoever built this object.
 */
package app.quabedex.findme;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class FindMeRestoreCardCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final BackgroundLocationOptIn optIn;

    public final MutableState stateOne;

    public final MutableState stateThree;

    public final MutableState stateTwo;

    /**
     * stateTwo and stateThree are declared in reverse order, but each is stored under its own name
     * and passed on in the order one, two, three.
     */
    public FindMeRestoreCardCall(BackgroundLocationOptIn optIn, MutableState stateOne, MutableState stateTwo, MutableState stateThree, int kind) {
        this.kind = kind;
        this.optIn = optIn;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return FindMePolicyPickerKt$FindMeRestoreCard$3.restoreOnFirstTrigger$lambda$19$lambda$16$lambda$15(this.optIn, this.stateOne, this.stateTwo, this.stateThree);
            default:
        return FindMePolicyPickerKt$FindMeRestoreCard$3.restoreOnSecondTrigger$lambda$19$lambda$18$lambda$17(this.optIn, this.stateOne, this.stateTwo, this.stateThree);
        }
    }
}
