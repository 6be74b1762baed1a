/*
 * Composable lambda that forwards its captured group, item list, view model, three flags and three
 * callbacks, together with the composer, to GroupDialogsKt.showGroupSettings. It keeps no state of
 * its own and makes no skip check before delegating.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import app.quabedex.models.Group;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.quabedex.contacts.GroupsViewModel;

public final class GroupSectionContent implements Function2 {

    public final Group group;

    public final List items;

    public final GroupsViewModel viewModel;

    public final boolean firstFlag;

    public final boolean secondFlag;

    public final boolean thirdFlag;

    public final Function0 firstAction;

    public final Function0 secondAction;

    public final Function0 thirdAction;

    public GroupSectionContent(Group group, List list, GroupsViewModel groupsViewModel, boolean z5, boolean z6, boolean z7, Function0 aVar, Function0 aVar2, Function0 aVar3, int i) {
        this.group = group;
        this.items = list;
        this.viewModel = groupsViewModel;
        this.firstFlag = z5;
        this.secondFlag = z6;
        this.thirdFlag = z7;
        this.firstAction = aVar;
        this.secondAction = aVar2;
        this.thirdAction = aVar3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The changed-flags value passed on is computed from a fixed constant rather than from
        // obj2.
        int changedFlags = V.r_2.I(114819073);
        Group group = this.group;
        Function0 secondAction = this.secondAction;
        Function0 thirdAction = this.thirdAction;
        // Arguments are passed in constructor order: the three flags come before the three
        // callbacks.
        GroupDialogsKt.showGroupSettings(group, this.items, this.viewModel, this.firstFlag, this.secondFlag, this.thirdFlag, this.firstAction, secondAction, thirdAction, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
