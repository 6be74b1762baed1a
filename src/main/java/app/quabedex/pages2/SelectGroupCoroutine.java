/*
 * Coroutine body that turns GroupSelectionState.pendingGroupId into a group from the supplied
 * list. It acts only when an id is pending and reselect is true. The id is then consumed, and if
 * no group is selected yet, the first group with that id is chosen through
 * GroupSelectionState.selectGroup, which also resets page and detail state.
 */
package app.quabedex.pages2;

import app.quabedex.models.Group;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SelectGroupCoroutine extends SuspendLambda implements Function2 {
    public final GroupSelectionState selection;
    public final List groups;
    public final boolean reselect;

    public SelectGroupCoroutine(GroupSelectionState $this_field, List $groups, boolean $reselect, Continuation $completion) {
        super(2, $completion);
        this.selection = $this_field;
        this.groups = $groups;
        this.reselect = $reselect;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new SelectGroupCoroutine(this.selection, this.groups, this.reselect, $completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SelectGroupCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        O4.l_2.E($result);
        GroupSelectionState selection = this.selection;
        Iterable groups = this.groups;
        Integer target = selection.pendingGroupId;
        // With reselect false the pending id is kept, so a later run with reselect true can still
        // resolve it.
        if (target != null) {
            int targetId = target;
            if (reselect) {
                Object match = null;
                // The id is cleared before the search, so a miss or an existing selection still
                // consumes it. For example, pending 9 with groups [3, 7] ends with no pending id
                // and no change of selection.
                selection.pendingGroupId = null;
                // Only pick the pending group when nothing is selected yet
                if ((Group) selection.selectedGroup.getValue() == null) {
                    for (Object candidate : groups) {
                        // Every element must be a Group, and the first match wins if ids repeat.
                        // Pending 7 over ids [3, 7] with nothing selected selects the second
                        // group.
                        if (((Group) candidate).getId() == targetId) {
                            match = candidate;
                            break;
                        }
                    }
                    Group group = (Group) match;
                    if (group != null) {
                        GroupSelectionState.selectGroup(selection, group);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
