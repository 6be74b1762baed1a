package app.quabedex.ui;

import app.compose.Composables;
import app.compose.StateHolder;
import app.quabedex.models.Group;

public final class GroupSelectionState {
    public final StateHolder selectedGroup = Composables.mutableStateOf(null);
    public final StateHolder selectedItem = Composables.mutableStateOf(null);
    public final StateHolder selectedDetail = Composables.mutableStateOf(null);

    /**
     * Picking a group clears item and detail so no selection from the previous group survives.
     */
    public static void selectGroup(GroupSelectionState state, Group group) {
        state.selectedGroup.setValue(group);
        state.selectedItem.setValue(null);
        state.selectedDetail.setValue(null);
    }
}
