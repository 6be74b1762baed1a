/*
 * No-argument action that removes its captured Group from the captured GroupSaverState through the
 * static GroupSaverState.removeGroup, once per invocation.
 */
package app.quabedex.ui2;

import app.quabedex.models.Group;

public final class GroupRemovalAction implements l4.a_2 {
    public final GroupSaverState this$0;
    public final Group $group;

    public GroupRemovalAction(GroupSaverState groupSaverState, Group group) {
        this.this$0 = groupSaverState;
        this.$group = group;
    }

    @Override
    public final Object invoke() {
        GroupSaverState.removeGroup(this.this$0, this.$group);
        return X3.p_2.a;
    }
}
