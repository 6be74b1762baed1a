/*
 * Wraps a one-argument callback and a group member as a no-argument function chosen by actionKind.
 * MemberListContent builds it with kind 0 for onSelect and with kind 1 for onRemove.
 */
package app.quabedex.ui2;

import app.quabedex.models.GroupMember;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Kind 0 passes the member's safe id to the callback; any other kind passes the member itself.
 */
public final class MemberActionLambda implements Function0 {
    public final int actionKind;
    public final Function1 callback;
    public final GroupMember member;

    public MemberActionLambda(Function1 function1, GroupMember groupMember, int i) {
        this.actionKind = i;
        this.callback = function1;
        this.member = groupMember;
    }

    @Override
    public final Object invoke() {
        // Both branches ignore the callback's result and return Unit. Any kind other than 0,
        // including negative kinds, takes the default branch.
        switch (this.actionKind) {
            case 0:
                String safeId = this.member.getSafeId();
                this.callback.invoke(safeId);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.member);
                return Unit.INSTANCE;
        }
    }
}
