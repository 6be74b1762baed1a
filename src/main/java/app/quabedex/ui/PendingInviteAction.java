/*
 * Click handler for a pending group invite that launches either an accept or a reject coroutine in
 * the view model's viewModelScope. Action 0 launches AcceptGroupInviteCoroutine, and any other
 * value launches RejectInviteAction. Both receive the invite's group id and the view model.
 */
package app.quabedex.ui;

import androidx.lifecycle.ViewModelKt;
import app.quabedex.contacts.AcceptGroupInviteCoroutine;
import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.contacts.RejectInviteAction;
import app.quabedex.models.PendingGroupInvite;

public final class PendingInviteAction implements l4.a_2 {

    public final int action;
    public final GroupsViewModel viewModel;
    public final PendingGroupInvite invite;

    public PendingInviteAction(GroupsViewModel viewModel, PendingGroupInvite invite, int action) {
        this.action = action;
        this.viewModel = viewModel;
        this.invite = invite;
    }

    @Override
    public final Object invoke() {
        final X3.p_2 result;
        switch (this.action) {
            case 0: {
                // getGroupId is read from the captured invite at click time, not when the handler
                // is built.
                int groupId = this.invite.getGroupId();
                GroupsViewModel model = this.viewModel;
                v4.A_2.x(ViewModelKt.getViewModelScope(model), null, null, new AcceptGroupInviteCoroutine(groupId, null, model), 3);
                result = X3.p_2.a;
                break;
            }
            default: {
                int groupId = this.invite.getGroupId();
                GroupsViewModel model = this.viewModel;
                v4.A_2.x(ViewModelKt.getViewModelScope(model), null, null, new RejectInviteAction(groupId, null, model), 3);
                result = X3.p_2.a;
                break;
            }
        }

        return result;
    }
}
