/*
 * Two-argument block that applies a name-based RequestAction to one group through
 * GroupViewModel.applyGroupUpdate. It uses the id of the captured base Group, and create copies
 * the view model, group and name into each new instance.
 */
package app.feedback;

import actions.RequestAction;
import app.quabedex.models.Group;

public final class GroupUpdateAction extends e4.i_2 implements m4.e_2 {
    public final GroupViewModel $repo;
    public final Group $base;
    public final String $name;

    public GroupUpdateAction(GroupViewModel groupViewModel, Group group, String str, c4.c_2 continuation) {
        super(2, continuation);
        this.$repo = groupViewModel;
        this.$base = group;
        this.$name = str;
    }

    @Override
    public final c4.c_2 create(Object value, c4.c_2 completion) {
        return new GroupUpdateAction(this.$repo, this.$base, this.$name, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        GroupUpdateAction groupUpdateAction = (GroupUpdateAction) create((Y3.p_2) obj, (c4.c_2) obj2);
        Y3.p_2 unit = Y3.p_2.a;
        groupUpdateAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        O4.l_2.E(obj);
        int id = this.$base.getId();
        // Built from the captured name plus the fixed argument 19, then applied to the id read
        // from the base group when this runs.
        RequestAction action = new RequestAction(this.$name, 19);
        GroupViewModel.applyGroupUpdate(this.$repo, id, action);
        return Y3.p_2.a;
    }
}
