/*
 * Two-argument block that shows a success toast and then selects the group with the captured id in
 * the GroupViewModel.
 */
package app.feedback;

import android.content.Context;
import app.api.errors.AppContextHolder;
import app.api.errors.StringResolver;
import app.quabedex.pages.ToastController;

public final class PriorityUpdate extends e4.i_2 implements m4.e_2 {
    public final GroupViewModel $repo;
    public final int $pid;

    /**
     * Parameters are ordered id, continuation, view model, and create keeps that order when it
     * copies them.
     */
    public PriorityUpdate(int i, c4.c_2 continuation, GroupViewModel groupViewModel) {
        super(2, continuation);
        this.$repo = groupViewModel;
        this.$pid = i;
    }

    @Override
    public final c4.c_2 create(Object value, c4.c_2 completion) {
        return new PriorityUpdate(this.$pid, completion, this.$repo);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PriorityUpdate priorityUpdate = (PriorityUpdate) create((Y3.p_2) obj, (c4.c_2) obj2);
        Y3.p_2 unit = Y3.p_2.a;
        priorityUpdate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        O4.l_2.E(obj);
        ToastController toast = ToastController.INSTANCE;
        Context context = AppContextHolder.appContext;
        // Without an app context the plain text is shown as is; otherwise the same text is passed
        // through StringResolver.resolve with that context.
        toast.showSuccess(context != null ? StringResolver.resolve(context, "Priority updated") : "Priority updated");
        // Selection always comes after the toast, using the captured $pid.
        this.$repo.selectGroup(this.$pid);
        return Y3.p_2.a;
    }
}
