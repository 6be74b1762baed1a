/*
 * Step that calls refreshSession on a GroupsViewModel only when the captured shouldDismiss flag is
 * true. invoke creates a copy holding the same flag and view model and runs invokeSuspend on it.
 * It then returns X3.p_2.a; when the flag is false the run changes nothing.
 */
package app.quabedex.ui;

import app.quabedex.contacts.GroupsViewModel;

public final class DismissOnConditionAction extends d4.i_2 implements l4.e_2 {

    public final boolean shouldDismiss;
    public final GroupsViewModel viewModel;

    public DismissOnConditionAction(boolean shouldDismiss, GroupsViewModel viewModel, b4.c_2 continuation) {
        super(2, continuation);
        this.shouldDismiss = shouldDismiss;
        this.viewModel = viewModel;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new DismissOnConditionAction(shouldDismiss, viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DismissOnConditionAction action = (DismissOnConditionAction) create((v4.y_2) obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;

        X2.c_2.O(result);

        // The flag is fixed at construction, so whether a given instance refreshes is the same on
        // every run.
        if (shouldDismiss) {
            viewModel.refreshSession();
        }

        return X3.p_2.a;
    }
}
