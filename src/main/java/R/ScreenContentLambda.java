/*
 * Two-argument composable closure for five screens: a slider, a popup container, a popup box, a
 * pending-invite row and a labeled field. Each constructor fixes one mode and spreads its
 * arguments over five shared Object slots plus enabled and flags, in an arrangement of its own.
 * invoke casts the slots back for that mode and always passes the stored flags with bit 0 set
 * through updateChangedFlags. Any change to a constructor's slot layout needs the matching change
 * in its case.
 */
package R;

import app.quabedex.models.PendingContact;

import java.util.List;

public final class ScreenContentLambda implements l4.BinaryFunction {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int flags;
    public final boolean enabled;

    /**
     * Mode 0 puts content in fifth and secondaryContent in fourth; case 0 passes fifth before
     * fourth, so the slider receives them in this constructor's order.
     */
    public ScreenContentLambda(l0.Modifier3 modifier, SliderState sliderState, boolean enabled, r.InteractionSource interactionSource, f0.ComposableLambda content, f0.ComposableLambda secondaryContent, int changed) {
        this.mode = 0;
        this.first = modifier;
        this.second = sliderState;
        this.enabled = enabled;
        this.third = interactionSource;
        this.fifth = content;
        this.fourth = secondaryContent;
        this.flags = changed;
    }

    /**
     * Mode 2 stores the arguments in slots one to five in order, matching the argument order of
     * the popup box call.
     */
    public ScreenContentLambda(PopupAnchor popupAnchor, PopupState popupState, v4.CoroutineScope coroutineScope, boolean enabled, V.MutableState2 stateHolder, f0.ComposableLambda content, int changed) {
        this.mode = 2;
        this.first = popupAnchor;
        this.second = popupState;
        this.third = coroutineScope;
        this.enabled = enabled;
        this.fourth = stateHolder;
        this.fifth = content;
        this.flags = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int i = this.flags;
        V.Composer composer = (V.Composer) composerObject;
        Integer num = (Integer) changedObject;
        int currentMode = this.mode;
        boolean z = this.enabled;
        // Mode 4, and any other value, reaches the labeled-field case.
        switch (currentMode) {
            case 0:
                num.getClass();
                int changed = V.Composables.updateChangedFlags(i | 1);
                SliderComposables.slider((l0.Modifier3) this.first, (SliderState) this.second, z, (r.InteractionSource) this.third, (f0.ComposableLambda) this.fifth, (f0.ComposableLambda) this.fourth, composer, changed);
                return X3.UnitValue.INSTANCE;
            case 1:
                num.getClass();
                int changedFlags = V.Composables.updateChangedFlags(i | 1);
                f0.ComposableLambda content = (f0.ComposableLambda) this.fifth;
                f0.ComposableLambda secondaryContent = (f0.ComposableLambda) this.fourth;
                // Here the third slot holds a Modifier2, not the InteractionSource or scope it
                // holds in modes 0 and 2.
                ChatScreens.popupContainer((PopupAnchor) this.first, content, (PopupState) this.second, (l0.Modifier2) this.third, z, secondaryContent, composer, changedFlags);
                return X3.UnitValue.INSTANCE;
            case 2:
                num.getClass();
                S.PopupBox.show((PopupAnchor) this.first, (PopupState) this.second, (v4.CoroutineScope) this.third, z, (V.MutableState2) this.fourth, (f0.ComposableLambda) this.fifth, composer, V.Composables.updateChangedFlags(i | 1));
                return X3.UnitValue.INSTANCE;
            case 3:
                num.getClass();
                app.quabedex.ui.GroupScreensKt2.PendingInviteRow((PendingContact) this.second, (String) this.third, (List) this.fifth, z, (l4.ComposableFunction) this.fourth, (l0.Modifier3) this.first, composer, V.Composables.updateChangedFlags(i | 1));
                return X3.UnitValue.INSTANCE;
            default:
                num.getClass();
                p.LabeledFields.labeledField((String) this.second, z, (p.FieldOptions) this.third, (l0.Modifier3) this.first, (l4.ComposeLambda3) this.fifth, (l4.Action) this.fourth, composer, V.Composables.updateChangedFlags(i | 1));
                return X3.UnitValue.INSTANCE;
        }
    }

    /**
     * Mode 1 also keeps content in fifth and secondaryContent in fourth, and carries the Modifier2
     * in the third slot.
     */
    public ScreenContentLambda(PopupAnchor popupAnchor, f0.ComposableLambda content, PopupState popupState, l0.Modifier2 modifier, boolean enabled, f0.ComposableLambda secondaryContent, int changed) {
        this.mode = 1;
        this.first = popupAnchor;
        this.fifth = content;
        this.second = popupState;
        this.third = modifier;
        this.enabled = enabled;
        this.fourth = secondaryContent;
        this.flags = changed;
    }

    /**
     * Mode 3 keeps the modifier in first and the list in fifth. Case 3 reads second, third, fifth,
     * fourth and first, so the row still gets this constructor's order.
     */
    public ScreenContentLambda(PendingContact pendingContact, String str, List list, boolean enabled, l4.ComposableFunction composableFunction, l0.Modifier3 modifier, int changed) {
        this.mode = 3;
        this.second = pendingContact;
        this.third = str;
        this.fifth = list;
        this.enabled = enabled;
        this.fourth = composableFunction;
        this.first = modifier;
        this.flags = changed;
    }

    /**
     * Mode 4 stores the string in second and the action in fourth, and case 4 passes the modifier
     * from first after the field options.
     */
    public ScreenContentLambda(String str, boolean enabled, p.FieldOptions fieldOptions, l0.Modifier3 modifier, l4.ComposeLambda3 composeLambda3, l4.Action action, int changed) {
        this.mode = 4;
        this.second = str;
        this.enabled = enabled;
        this.third = fieldOptions;
        this.first = modifier;
        this.fifth = composeLambda3;
        this.fourth = action;
        this.flags = changed;
    }
}
