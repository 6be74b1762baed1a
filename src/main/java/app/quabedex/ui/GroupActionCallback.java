/*
 * Click callback for a group dialog. Kind 0 starts a LeaveGroupAction and any other kind starts a
 * DeleteGroupAction, each launched in the view model's scope with the group's id. In both cases
 * the dialog state is then set to false and onDone runs in the same call, without waiting for the
 * launched action to finish.
 */
package app.quabedex.ui;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModelKt;
import app.quabedex.models.Group;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.quabedex.contacts.DeleteGroupAction;
import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.contacts.LeaveGroupAction;

public final class GroupActionCallback implements Function0 {

    public final int kind;

    public final GroupsViewModel viewModel;

    public final Group group;

    public final Function0 onDone;

    public final MutableState dialogState;

    /**
     * The callback given as navController is stored as onDone, and the trailing int selects the
     * kind.
     */
    public GroupActionCallback(GroupsViewModel component, Group group, Function0 navController, MutableState state, int i) {
        this.kind = i;
        this.viewModel = component;
        this.group = group;
        this.onDone = navController;
        this.dialogState = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Function0 onDone = this.onDone;
        MutableState dialogState = this.dialogState;
        GroupsViewModel groupsViewModel = this.viewModel;
        Group group = this.group;
        switch (this.kind) {
            case 0: {
                int id = group.getId();
                // Starting the action returns at once, so closing the dialog and calling onDone
                // happen before the action's own work completes.
                v4.A_2.x(ViewModelKt.getViewModelScope(groupsViewModel), null, null, new LeaveGroupAction(id, null, groupsViewModel), 3);
                int flags = GroupScreenKt.dialogFlags;
                dialogState.setValue(Boolean.FALSE);
                onDone.invoke();
                return unit;
            }
            default: {
                int id = group.getId();
                v4.A_2.x(ViewModelKt.getViewModelScope(groupsViewModel), null, null, new DeleteGroupAction(id, null, groupsViewModel), 3);
                int flags = GroupScreenKt.dialogFlags;
                dialogState.setValue(Boolean.FALSE);
                onDone.invoke();
                return unit;
            }
        }
    }
}
