/*
 * Clears the feedback view model's export flag and selected item, then runs the supplied
 * navigation callback.
 */
package app.quabedex.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.quabedex.contacts.FeedbackViewModel;

public final class DismissAction implements Function0 {

    public final int kind;

    public final FeedbackViewModel viewModel;

    public final Function0 navController;

    public DismissAction(FeedbackViewModel rvm, Function0 navController, int i) {
        this.kind = i;
        this.viewModel = rvm;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        // Both branches run the same steps, so any kind value gives the same result.
        switch (this.kind) {
            case 0: {
                FeedbackViewModel feedbackViewModel = this.viewModel;
                Boolean bool = Boolean.FALSE;
                y4.J_2 exporting = feedbackViewModel.exporting;
                // The export flag and the selection are reset before navController runs, so the
                // navigation callback already sees the reset view model.
                exporting.h(null, bool);
                feedbackViewModel.selectedItem.g(null);
                this.navController.invoke();
                return Unit.INSTANCE;
            }
            default: {
                FeedbackViewModel feedbackViewModel2 = this.viewModel;
                Boolean bool2 = Boolean.FALSE;
                y4.J_2 exporting2 = feedbackViewModel2.exporting;
                exporting2.h(null, bool2);
                feedbackViewModel2.selectedItem.g(null);
                this.navController.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
