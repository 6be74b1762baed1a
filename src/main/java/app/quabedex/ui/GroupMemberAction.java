/*
 * Binds a callback to one group member as a no-argument action whose kind picks what the callback
 * receives; each call returns the unit value X3.p_2.a.
 */
package app.quabedex.ui;

import app.quabedex.models.GroupMember;

public final class GroupMemberAction implements l4.a_2 {
    public final int kind;
    public final l4.c_2 callback;
    public final GroupMember member;

    public GroupMemberAction(l4.c_2 callback, GroupMember member, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.member = member;
    }

    @Override
    public final Object invoke() {
        GroupMember member = this.member;
        switch (this.kind) {
            // Kind 0 sends the member's safe id; every other kind, such as 1, sends the
            // GroupMember object itself.
            case 0:
                String safeId = member.getSafeId();
                this.callback.invoke(safeId);
                return X3.p_2.a;
            default:
                this.callback.invoke(member);
                return X3.p_2.a;
        }
    }
}
