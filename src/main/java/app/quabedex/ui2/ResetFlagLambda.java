/*
 * No-argument action that pairs a Boolean state with a callback, picked by kind. Kinds 0 to 3 set
 * the state to false and then invoke the callback. Any other kind invokes the callback only when
 * the state is currently false. Kinds 0 and 1 set the state directly, while kinds 2 and 3 use
 * FlagStateKt.setFlagValue.
 */
package app.quabedex.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetFlagLambda implements Function0 {
    public final int kind;
    public final Function0 action;
    public final V.d0_2 flagState;

    public ResetFlagLambda(Function0 function0, V.d0_2 mutableState, int kind) {
        this.kind = kind;
        this.action = function0;
        this.flagState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                float avatarSize = ContactDetailKt.avatarSize;
                // The flag is cleared before the action runs, so the action already sees it as
                // false.
                this.flagState.setValue(Boolean.FALSE);
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                int avatarPadding = ContactScreensKt.AvatarPadding;
                this.flagState.setValue(Boolean.FALSE);
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                FlagStateKt.setFlagValue(this.flagState, false);
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                FlagStateKt.setFlagValue(this.flagState, false);
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                // When the flag is true, the default kind returns Unit without calling the action.
                if (!((Boolean) this.flagState.getValue()).booleanValue()) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
