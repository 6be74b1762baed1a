/*
 * Holds the chosen group, an id still waiting to be matched to a group, and page and detail values
 * that depend on the choice; selectGroup updates all four together.
 */
package app.quabedex.pages2;

import app.quabedex.models.Group;

public final class GroupSelectionState {
    public Integer pendingGroupId;
    public final V.m0_2 selectedGroup = V.r_2.z(null);
    public final V.m0_2 pageState;
    public final V.m0_2 detailState;

    public GroupSelectionState(Integer initialPendingGroupId) {
        this.pendingGroupId = initialPendingGroupId;
        pageState = V.r_2.z(null);
        detailState = V.r_2.z(null);
    }

    /**
     * Clears the pending id first, so a later SelectGroupCoroutine run finds nothing to resolve.
     * It then stores the group and sets pageState and detailState to null, so no values from the
     * former group remain.
     */
    public static void selectGroup(GroupSelectionState $this$selectGroup, Group group) {
        $this$selectGroup.pendingGroupId = null;
        $this$selectGroup.selectedGroup.setValue(group);
        $this$selectGroup.pageState.setValue(null);
        $this$selectGroup.detailState.setValue(null);
    }
}
