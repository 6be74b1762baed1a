/*
 * No-argument action that answers a pending group invite. Variant 0 launches an
 * AcceptGroupInviteJob, and any other variant launches a RejectGroupInviteJob. Each job is built
 * from the invite's group id and the GroupsViewModel, and is handed to v4.A_2.w together with the
 * scope from androidx.lifecycle.P.i for that view model.
 */
package app.quabedex.ui2;

import app.quabedex.models.PendingGroupInvite;
import app.quabedex.viewmodels.AcceptGroupInviteJob;
import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.viewmodels.RejectGroupInviteJob;

public final class GroupInviteAction implements l4.a_2 {
    public final int variant;
    public final GroupsViewModel $viewModel;
    public final PendingGroupInvite $invite;

    public GroupInviteAction(GroupsViewModel groupsViewModel, PendingGroupInvite pendingGroupInvite, int i) {
        this.variant = i;
        this.$viewModel = groupsViewModel;
        this.$invite = pendingGroupInvite;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // Only the group id is taken from the invite. It is read each time the action
                // runs, not when the action is constructed.
                int groupId = this.$invite.getGroupId();
                GroupsViewModel viewModel = this.$viewModel;
                v4.A_2.w(androidx.lifecycle.P.i(viewModel), null, null, new AcceptGroupInviteJob(groupId, null, viewModel), 3);
                return X3.p_2.a;
            }
            default: {
                // Same launch as the accept branch except for the job type.
                int groupId = this.$invite.getGroupId();
                GroupsViewModel viewModel = this.$viewModel;
                v4.A_2.w(androidx.lifecycle.P.i(viewModel), null, null, new RejectGroupInviteJob(groupId, null, viewModel), 3);
                return X3.p_2.a;
            }
        }
    }
}
