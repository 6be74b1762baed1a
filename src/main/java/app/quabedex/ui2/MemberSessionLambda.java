/*
 * Dispatches on $r8$classId to one of two views. Values 0 and 1 come from the first constructor,
 * and both call GroupViewsKt.MemberRow with the stored index, GroupMember and GroupsViewModel. The
 * second constructor fixes the id at 2 and reuses the same fields for a LocationTransportPath, a
 * modifier and two ints, which go to Z1.TransportPathViewKt.TransportPathView. The field names
 * only describe the member row use, so each branch must read them by its own meaning.
 */
package app.quabedex.ui2;

import app.quabedex.findme.LocationTransportPath;
import app.quabedex.models.GroupMember;

public final class MemberSessionLambda implements l4.e_2 {
    /**
     * Holds a GroupMember for ids 0 and 1 and a LocationTransportPath for id 2, and the casts in
     * invoke depend on that pairing.
     */
    public final Object $member;
    public final int $r8$classId;
    /**
     * Holds the GroupsViewModel for ids 0 and 1 and an l0.q_2 modifier for id 2.
     */
    public final Object $viewModel;
    /**
     * Row index for ids 0 and 1; for id 2 it holds the changed value given to the second
     * constructor.
     */
    public final int $index;
    public final int $$changed;

    public MemberSessionLambda(int index, GroupMember member, app.quabedex.contacts.GroupsViewModel viewModel, int changed, int classId) {
        this.$r8$classId = classId;
        this.$index = index;
        this.$member = member;
        this.$viewModel = viewModel;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0:
                V.l_2 composer = (V.l_2) composerArg;
                Integer changedFlags = (Integer) changedArg;
                changedFlags.intValue();
                // The stored changed value is ORed with 1 before V.r_2.I, so 4 becomes 5 and 5
                // stays 5.
                int updatedChanged = V.r_2.I(this.$$changed | 1);
                int index = this.$index;
                Object member = this.$member;
                Object viewModel = this.$viewModel;
                GroupViewsKt.MemberRow(index, (GroupMember) member, (app.quabedex.contacts.GroupsViewModel) viewModel, composer, updatedChanged);
                return X3.p_2.a;
            case 1:
                V.l_2 composer2 = (V.l_2) composerArg;
                Integer changedFlags2 = (Integer) changedArg;
                changedFlags2.intValue();
                int updatedChanged2 = V.r_2.I(this.$$changed | 1);
                int index2 = this.$index;
                Object member2 = this.$member;
                Object viewModel2 = this.$viewModel;
                GroupViewsKt.MemberRow(index2, (GroupMember) member2, (app.quabedex.contacts.GroupsViewModel) viewModel2, composer2, updatedChanged2);
                return X3.p_2.a;
            default:
                V.l_2 composer3 = (V.l_2) composerArg;
                Integer changedFlags3 = (Integer) changedArg;
                changedFlags3.getClass();
                // Id 2 ORs $index with 1 because that field carries the changed value here, and
                // passes $$changed as the defaults argument.
                int updatedChanged3 = V.r_2.I(this.$index | 1);
                int defaults = this.$$changed;
                Z1.TransportPathViewKt.TransportPathView((LocationTransportPath) this.$member, (l0.q_2) this.$viewModel, composer3, updatedChanged3, defaults);
                return X3.p_2.a;
        }
    }

    /**
     * Fixes $r8$classId at 2, so invoke always takes the default branch for instances built here.
     */
    public MemberSessionLambda(LocationTransportPath transportPath, l0.q_2 modifier, int changed, int defaults) {
        this.$r8$classId = 2;
        this.$member = transportPath;
        this.$viewModel = modifier;
        this.$index = changed;
        this.$$changed = defaults;
    }
}
