/*
 * Ends a group from the detail screen. $r8$classId 0 hands a GroupLeaveTask for the held Group's
 * id to v4.A_2.w with the view model's androidx.lifecycle viewModelScope, and any other value
 * hands it a GroupDeleteTask instead. Both branches then set the loading state to false and call
 * onBack.
 */
package app.quabedex.ui2;

import app.quabedex.models.Group;

public final class GroupActionCallback implements l4.a_2 {
    public final int $r8$classId;
    public final app.quabedex.contacts.GroupsViewModel $viewModel;
    public final Group $group;
    public final l4.a_2 $onBack;
    public final V.d0_2 $loading;

    public GroupActionCallback(app.quabedex.contacts.GroupsViewModel viewModel, Group group, l4.a_2 onBack, V.d0_2 loading, int classId) {
        this.$r8$classId = classId;
        this.$viewModel = viewModel;
        this.$group = group;
        this.$onBack = onBack;
        this.$loading = loading;
    }

    @Override
    public final Object invoke() {
        X3.p_2 unit = X3.p_2.a;
        l4.a_2 onBack = this.$onBack;
        V.d0_2 loading = this.$loading;
        app.quabedex.contacts.GroupsViewModel groupsViewModel = this.$viewModel;
        Group group = this.$group;
        switch (this.$r8$classId) {
            case 0:
                int groupId = group.getId();
                // getClass() on the view model throws NullPointerException if it is null, so
                // nothing is built or handed on in that case.
                groupsViewModel.getClass();
                v4.A_2.w(androidx.lifecycle.ViewModelKt.getViewModelScope(groupsViewModel), null, null, new app.quabedex.contacts.GroupLeaveTask(groupId, null, groupsViewModel), 3);
                int maxRosterSize = GroupDetailScreenKt.MAX_ROSTER_SIZE;
                // The loading state is reset and onBack called right after v4.A_2.w returns, in
                // this order in both branches.
                loading.setValue(Boolean.FALSE);
                onBack.invoke();
                return unit;
            default:
                int groupId2 = group.getId();
                groupsViewModel.getClass();
                v4.A_2.w(androidx.lifecycle.ViewModelKt.getViewModelScope(groupsViewModel), null, null, new app.quabedex.contacts.GroupDeleteTask(groupId2, null, groupsViewModel), 3);
                int maxRosterSize2 = GroupDetailScreenKt.MAX_ROSTER_SIZE;
                loading.setValue(Boolean.FALSE);
                onBack.invoke();
                return unit;
        }
    }
}
