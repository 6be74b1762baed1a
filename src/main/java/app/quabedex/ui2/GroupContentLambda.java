/*
 * Re-runs GroupViewsKt.GroupContent with the group, member list, view model, three flags and three
 * callbacks captured at construction. invoke casts its first argument to V.l_2 and passes it
 * through with a flag value from V.r_2.I(14155777). The second argument is only cast to Integer,
 * so a non-Integer value throws ClassCastException before any drawing. Both values of $r8$classId
 * make the identical call.
 */
package app.quabedex.ui2;

import app.quabedex.models.Group;

import java.util.List;

public final class GroupContentLambda implements l4.e_2 {
    public final Group $group;
    public final boolean $loading;
    public final boolean $longPressActive;
    public final List $members;
    public final int $r8$classId;
    public final app.quabedex.contacts.GroupsViewModel $viewModel;
    public final l4.a_2 $onAction;
    public final l4.a_2 $onBack;
    public final l0.q_2 $rowTransform;
    public final boolean $canApprove;

    /**
     * The captured values are stored so invoke can hand them to GroupContent in this same order,
     * and classId only selects a switch branch.
     */
    public GroupContentLambda(Group group, List members, app.quabedex.contacts.GroupsViewModel viewModel, boolean loading, boolean longPressActive, boolean canApprove, l4.a_2 onBack, l4.a_2 onAction, l0.q_2 rowTransform, int changed, int classId) {
        this.$r8$classId = classId;
        this.$group = group;
        this.$members = members;
        this.$viewModel = viewModel;
        this.$loading = loading;
        this.$longPressActive = longPressActive;
        this.$canApprove = canApprove;
        this.$onBack = onBack;
        this.$onAction = onAction;
        this.$rowTransform = rowTransform;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0:
                V.l_2 composer = (V.l_2) composerArg;
                ((Integer) changedArg).getClass();
                // The flag comes from a fixed constant, not from changedArg, so every call passes
                // GroupContent the same value.
                int updatedChanged = V.r_2.I(14155777);
                Group group = this.$group;
                l4.a_2 onAction = this.$onAction;
                l0.q_2 rowTransform = this.$rowTransform;
                GroupViewsKt.GroupContent(group, this.$members, this.$viewModel, this.$loading, this.$longPressActive, this.$canApprove, this.$onBack, onAction, rowTransform, composer, updatedChanged);
                return X3.p_2.a;
            default:
                V.l_2 composer2 = (V.l_2) composerArg;
                ((Integer) changedArg).getClass();
                int updatedChanged2 = V.r_2.I(14155777);
                Group group2 = this.$group;
                l4.a_2 onAction2 = this.$onAction;
                l0.q_2 rowTransform2 = this.$rowTransform;
                GroupViewsKt.GroupContent(group2, this.$members, this.$viewModel, this.$loading, this.$longPressActive, this.$canApprove, this.$onBack, onAction2, rowTransform2, composer2, updatedChanged2);
                return X3.p_2.a;
        }
    }
}
