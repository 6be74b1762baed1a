/*
 * Sets the view model's busyState to true for case 0 and to false for any other case, through k
 * with a null first argument.
 */
package app.quabedex.pages2;

import m4.a_2;
import app.feedback.GroupViewModel;
import z4.L_2;
import Y3.p_2;

public final class ToggleFlagAction implements a_2 {
    public final int caseIndex;
    public final GroupViewModel viewModel;

    public ToggleFlagAction(GroupViewModel viewModel, int caseIndex) {
        this.caseIndex = caseIndex;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                Boolean value = true;
                L_2 busyState = this.viewModel.busyState;
                // getClass on a null busyState throws before k is reached.
                busyState.getClass();
                busyState.k(null, value);
                return p_2.a;
            }
            default: {
                Boolean value = false;
                L_2 busyState = this.viewModel.busyState;
                busyState.getClass();
                busyState.k(null, value);
                return p_2.a;
            }
        }
    }
}
