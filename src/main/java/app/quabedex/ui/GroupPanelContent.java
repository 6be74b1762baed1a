/*
 * Composable content for a group dialog's text button: kind 0 is wired to leaving the group and
 * any other kind to deleting it. On each call it either skips, when Compose reports that nothing
 * changed and skipping is allowed, or it remembers a GroupActionCallback and passes it as the
 * click handler of Buttons.TextButton. The callback is keyed on the view model, the group and the
 * navigation callback, so it is rebuilt only when one of those three changes and stays the same
 * instance across other recompositions.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import app.quabedex.models.Group;
import app.exit.Buttons;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.quabedex.contacts.GroupsViewModel;

public final class GroupPanelContent implements Function2 {
    public final int kind;
    public final GroupsViewModel viewModelState;
    public final Group group;
    public final Function0 navController;
    public final MutableState state;

    public GroupPanelContent(GroupsViewModel component, Group group, Function0 navController, MutableState state, int i) {
        this.kind = i;
        this.viewModelState = component;
        this.group = group;
        this.navController = navController;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        Object empty = Composer.Companion.getEmpty();
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                // Bits 0-1 of the change mask equal 2 when no parameter changed. In that case, if
                // the composer permits skipping, the rest of the group is skipped and nothing is
                // emitted.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return unit;
                    }
                }
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // The replace group gives the remembered callback its own slot, so it is read back
                // from the same place on every recomposition.
                composerImpl.startReplaceGroup(-1224400529);
                GroupsViewModel groupsViewModel = this.viewModelState;
                boolean viewModelChanged = composerImpl.changedInstance(groupsViewModel);
                Group group = this.group;
                // The non-short-circuit | makes every changed and changedInstance call run and
                // record its value, even after an earlier one has returned true.
                boolean groupChanged = viewModelChanged | composerImpl.changedInstance(group);
                Function0 aVar = this.navController;
                boolean zChanged = groupChanged | composerImpl.changed(aVar);
                Object objRememberedValue = composerImpl.rememberedValue();
                // The empty sentinel means this slot has never been filled, as on first
                // composition. this.state is captured by the new callback but is not part of the
                // key, so a different state holder alone does not rebuild it.
                if (zChanged || objRememberedValue == empty) {
                    objRememberedValue = new GroupActionCallback(groupsViewModel, group, aVar, this.state, 0);
                    composerImpl.updateRememberedValue(objRememberedValue);
                }
                Function0 aVar2 = (Function0) objRememberedValue;
                composerImpl.q(false);
                t.c0_2 padding = R.D_2.a;
                // The remembered callback becomes the click handler, and
                // ComposableSingletons.lambda6 supplies the button's content.
                Buttons.TextButton(aVar2, null, false, R.D_2.g(((R.b0_2) composerImpl.consume(R.c0_2.a)).w, composerImpl), null, ComposableSingletons.lambda6, composerImpl, 100663296, 246);
                return unit;
            }
            default: {
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return unit;
                    }
                }
                ComposerImpl composerImpl = (ComposerImpl) composer;
                composerImpl.startReplaceGroup(-1224400529);
                GroupsViewModel groupsViewModel2 = this.viewModelState;
                boolean viewModelChanged2 = composerImpl.changedInstance(groupsViewModel2);
                Group group2 = this.group;
                boolean groupChanged2 = viewModelChanged2 | composerImpl.changedInstance(group2);
                Function0 aVar3 = this.navController;
                boolean zChanged2 = groupChanged2 | composerImpl.changed(aVar3);
                Object objRememberedValue2 = composerImpl.rememberedValue();
                if (zChanged2 || objRememberedValue2 == empty) {
                    // Same steps as kind 0, except that the callback is built with kind 1 (delete)
                    // and the content is lambda10.
                    objRememberedValue2 = new GroupActionCallback(groupsViewModel2, group2, aVar3, this.state, 1);
                    composerImpl.updateRememberedValue(objRememberedValue2);
                }
                Function0 aVar4 = (Function0) objRememberedValue2;
                composerImpl.q(false);
                t.c0_2 padding2 = R.D_2.a;
                Buttons.TextButton(aVar4, null, false, R.D_2.g(((R.b0_2) composerImpl.consume(R.c0_2.a)).w, composerImpl), null, ComposableSingletons.lambda10, composerImpl, 100663296, 246);
                return unit;
            }
        }
    }
}
