/*
 * Renders one of the two buttons of a HistoryRetentionViewModel confirmation dialog. classId 0
 * draws a filled button bound to the model's confirm method, and any other value draws a text
 * button bound to cancelConfirm. Each branch caches its click handler in the composition, so
 * recompositions reuse it until the view model instance changes. It then emits the button with a
 * label from AlertKeys.
 */
package app.quabedex.ui;

import app.exit.Buttons;
import app.quabedex.contacts.HistoryRetentionViewModel;
import functions.Action;
import functions.BinaryFunction;
import lang.UnitValue;
import R.BoardShapes;
import R.ButtonLocal;
import material.ButtonStyles;
import screens.ActionInvoker;
import reflect.CallableRef;
import runtime.ActiveComposer;
import runtime.Composer;
import runtime.ComposerConstants;
import runtime.EmptyValue;

public final class ConfirmButtonLambda implements BinaryFunction {
    public final int classId;
    public final HistoryRetentionViewModel $dialogState;

    public ConfirmButtonLambda(HistoryRetentionViewModel historyRetentionViewModel, int i) {
        this.classId = i;
        this.$dialogState = historyRetentionViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UnitValue unitValue = UnitValue.INSTANCE;
        EmptyValue emptyValue = ComposerConstants.EMPTY;
        int i = this.classId;
        Composer composer = (Composer) obj;
        // The second argument carries change flags packed into an int; only its low two bits are
        // tested below.
        int iIntValue = ((Number) obj2).intValue();
        switch (i) {
            case 0:
                // When the low two bits equal 2 and the composer reports that it is skipping, the
                // call jumps past its group and keeps what was emitted before. For example, flags
                // 6 give 6 & 3 = 2 and may skip, while flags 7 give 3 and always recompose.
                if ((iIntValue & 3) == 2 && ((ActiveComposer) composer).getSkipping()) {
                    ((ActiveComposer) composer).skipToGroupEnd();
                } else {
                    ActiveComposer activeComposer = (ActiveComposer) composer;
                    activeComposer.startReplaceGroup(5004770);
                    boolean zI = activeComposer.changedInstance(this.$dialogState);
                    Object objM = activeComposer.rememberedValue();
                    // The method reference is rebuilt only when a different view model instance
                    // arrives or nothing has been remembered yet; otherwise the object from an
                    // earlier composition is reused.
                    if (zI || objM == emptyValue) {
                        objM = new ActionInvoker(0, this.$dialogState, HistoryRetentionViewModel.class, "confirm", "confirm()V", 0, 9);
                        activeComposer.updateRememberedValue(objM);
                    }
                    CallableRef callableRef = (CallableRef) objM;
                    activeComposer.endGroup(false);
                    // The button's colors take the primary color from the ButtonStyle supplied
                    // through composition locals, so the look follows whatever style the enclosing
                    // screen provides.
                    Buttons.Button((Action) callableRef, null, false, ButtonStyles.colors(((BoardShapes) activeComposer.consume(ButtonLocal.LocalButtonStyle)).primary, 0L, activeComposer, 14), null, null, AlertKeys.keyHeader, activeComposer, 100663296, 246);
                }
                return unitValue;
            default:
                if ((iIntValue & 3) == 2 && ((ActiveComposer) composer).getSkipping()) {
                    ((ActiveComposer) composer).skipToGroupEnd();
                } else {
                    ActiveComposer activeComposer2 = (ActiveComposer) composer;
                    activeComposer2.startReplaceGroup(5004770);
                    boolean zI2 = activeComposer2.changedInstance(this.$dialogState);
                    Object objM2 = activeComposer2.rememberedValue();
                    if (zI2 || objM2 == emptyValue) {
                        objM2 = new ActionInvoker(0, this.$dialogState, HistoryRetentionViewModel.class, "cancelConfirm", "cancelConfirm()V", 0, 10);
                        activeComposer2.updateRememberedValue(objM2);
                    }
                    CallableRef callableRef2 = (CallableRef) objM2;
                    activeComposer2.endGroup(false);
                    Buttons.TextButton((Action) callableRef2, null, false, null, null, AlertKeys.keyFooter, activeComposer2, 100663296, 254);
                }
                return unitValue;
        }
    }
}
