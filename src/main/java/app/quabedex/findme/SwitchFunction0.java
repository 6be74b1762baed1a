/*
 * Binds two mutable states into a no-argument Action that runs one of eight cancel or dismiss
 * handlers from the ping overlay and the policy picker, chosen by kind. Kinds 0 to 6 each select
 * their own handler. Kind 7 and any value outside 0 to 6 fall to the policy picker's dialog
 * cancel.
 */
package app.quabedex.findme;

import runtime.MutableState2;

import functions.Action;

public final class SwitchFunction0 implements Action {

    public final int kind;
    public final MutableState2 firstState;
    public final MutableState2 secondState;

    public SwitchFunction0(MutableState2 firstState, MutableState2 secondState, int kind) {
        this.kind = kind;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        // Every handler takes the two states first then second, so the order given to the
        // constructor is the order each handler receives.
        switch (this.kind) {
            case 0:
                return FindMePingOverlayKt$FindMePingOverlay$3.onCancelPendingApproval(this.firstState, this.secondState);
            case 1:
                return FindMePingOverlayKt$FindMePingOverlay$6.onCancelPendingDialog(this.firstState, this.secondState);
            case 2:
                return FindMePolicyPickerKt$FindMePolicyPicker$4.cancelOptIn(this.firstState, this.secondState);
            case 3:
                return FindMePolicyPickerKt$FindMePolicyPicker$7.cancelOptIn(this.firstState, this.secondState);
            case 4:
                return FindMePingOverlayKt.onCancelApproval(this.firstState, this.secondState);
            case 5:
                return FindMePingOverlayKt.onDismissApproval(this.firstState, this.secondState);
            case 6:
                return FindMePolicyPickerKt.cancelOptInFromDisclosure(this.firstState, this.secondState);
            // Kind 7 and any out-of-range kind, negative ones included, end here.
            default:
                return FindMePolicyPickerKt.cancelOptInFromDialog(this.firstState, this.secondState);
        }
    }
}
