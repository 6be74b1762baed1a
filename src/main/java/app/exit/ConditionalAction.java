/*
 * Click handler with seven behaviours picked by branch. Branches 0 and default run the wrapped
 * action only when the state is not true. Branches 1 to 6 first reset the state, to false through
 * a helper, to Boolean.FALSE, or to null, and then run the action. The reset always comes before
 * the action, so the action already sees the cleared state.
 */
package app.exit;

import app.quabedex.ui.ContactDetailScreenKt;
import app.quabedex.ui.DialogFlagsKt;
import app.quabedex.ui.GroupDialogsKt;
import app.quabedex.ui.ToggleStateKt;

public final class ConditionalAction implements functions.Action {
    public final int branch;
    public final functions.Action action;
    public final runtime.MutableState2 state;

    public ConditionalAction(functions.Action action, runtime.MutableState2 state, int branch) {
        this.branch = branch;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        base.UnitValue value = base.UnitValue.INSTANCE;
        functions.Action action = this.action;
        runtime.MutableState2 state = this.state;
        switch (this.branch) {
            case 0:
                // Guard case: the action runs only when isTrue reports false, so a true state
                // swallows the click.
                if (!util.ResultUtils.isTrue(state)) {
                    action.invoke();
                }
                return value;
            case 1:
                // Clears the panel flag through setPanelOpen before the action runs.
                ContactDetailScreenKt.setPanelOpen(state, false);
                action.invoke();
                return value;
            case 3:
            case 4:
                ToggleStateKt.setStateValue(state, false);
                action.invoke();
                return value;
            case 6:
                {
                    int noFlags = GroupDialogsKt.noFlags;
                    // Branch 6 clears the state to null rather than false, so readers of this
                    // state see no value at all.
                    state.setValue(null);
                    action.invoke();
                    return value;
                }
            case 5:
                {
                    int noFlags = GroupDialogsKt.noFlags;
                    state.setValue(Boolean.FALSE);
                    action.invoke();
                    return value;
                }
            case 2:
                {
                    int noFlags = DialogFlagsKt.noFlags;
                    state.setValue(Boolean.FALSE);
                    action.invoke();
                    return value;
                }
            default:
                // Unlike case 0, this branch casts the value to Boolean and unboxes it. A null
                // value therefore throws NullPointerException instead of counting as not true.
                if (!(Boolean) state.getValue()) {
                    action.invoke();
                }
                return value;
        }
    }
}
