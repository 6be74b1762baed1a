/*
 * Keeps the groups screen's selection as three Compose snapshot states, all starting null: the
 * chosen group, a selected item id and a navigation request. Reading them through the getters
 * during composition subscribes to changes. Structural equality means that writing a value equal
 * to the current one does not notify readers.
 */
package app.quabedex.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import app.quabedex.models.Group;
import app.quabedex.services.GroupSecurityNavigation;

public final class GroupSelectionState {
    private final MutableState<Group> selectedGroup = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    private final MutableState<Integer> selectedItem = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    private final MutableState<GroupSecurityNavigation.Request> selectedDetail = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

    /**
     * Switches to the new group and resets the item id and the request to null, so nothing picked
     * under the previous group stays selected.
     */
    public static void selectGroup(GroupSelectionState state, Group group) {
        state.selectedGroup.setValue(group);
        state.selectedItem.setValue(null);
        state.selectedDetail.setValue(null);
    }

    // The groups list's names: the open group, its id and the navigation request that opened it.
    public Group getSelectedGroup() { return selectedGroup.getValue(); }
    public void setSelectedGroup(Group group) { selectedGroup.setValue(group); }
    public Integer getSelectedId() { return selectedItem.getValue(); }
    public void setSelectedId(Integer id) { selectedItem.setValue(id); }
    public GroupSecurityNavigation.Request getSelectedRequest() { return selectedDetail.getValue(); }
    public void setSelectedRequest(GroupSecurityNavigation.Request request) { selectedDetail.setValue(request); }
}
