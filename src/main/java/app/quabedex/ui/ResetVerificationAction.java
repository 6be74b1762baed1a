/*
 * Holds two login callbacks in one Function0, chosen by id. Id 0 submits with null and false, and
 * any other id steps the AuthViewModel back one stage and clears its error.
 */
package app.quabedex.ui;

import app.quabedex.contacts.AuthViewModel;
import app.quabedex.contacts.LoginStep;

public final class ResetVerificationAction implements l4.Function0 {
    public final int id;
    public final AuthViewModel $viewModel;

    public ResetVerificationAction(AuthViewModel authViewModel, int id) {
        this.id = id;
        this.$viewModel = authViewModel;
    }

    @Override // l4.Function0
    public final Object invoke() {
        // id selects which of the merged callbacks runs
        switch (this.id) {
            case 0:
                this.$viewModel.submit(null, false);
                return X3.Unit.INSTANCE;
            default: {
                AuthViewModel authViewModel = this.$viewModel;
                // Example: at ordinal 1 the step returns to INPUT_ID and the code text is emptied.
                // At ordinal 2 it returns to INPUT_CODE and the selection and name are cleared.
                // Ordinal 0, or anything above 2, leaves the step unchanged.
                int iOrdinal = ((LoginStep) authViewModel.stepState.getValue()).ordinal();
                // step back one stage of the login flow
                if (iOrdinal == 1) {
                    authViewModel.stepState.h(null, LoginStep.INPUT_ID);
                    authViewModel.codeText.h(null, "");
                } else if (iOrdinal == 2) {
                    authViewModel.stepState.h(null, LoginStep.INPUT_CODE);
                    authViewModel.selectedId.g(null);
                    authViewModel.nameText.h(null, "");
                }
                // The error is cleared on every path, including when the step does not change.
                authViewModel.errorState.g(null);
                return X3.Unit.INSTANCE;
            }
        }
    }
}
