/*
 * Two-argument composable closure with three modes: an elevated card, a confirmation dialog built
 * from four strings and two actions, or the edit-contact sheet. Each mode casts the six stored
 * slots to its callee's parameter types in slot order and checks the incoming int only for null.
 * Instead of stored flags, each mode passes a fixed constant through updateChangedFlags.
 */
package R;

import app.quabedex.models.Contact;
import app.quabedex.security.IdentityPublicKey;

public final class MultiActionLambda implements l4.BinaryFunction {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final X3.FunctionBase sixth;

    /**
     * Slots are stored in argument order, and each mode reads them back in that same order.
     */
    public MultiActionLambda(Object firstValue, Object secondValue, Object thirdValue, Object fourthValue, Object fifthValue, X3.FunctionBase function, int i, int mode) {
        this.mode = mode;
        this.first = firstValue;
        this.second = secondValue;
        this.third = thirdValue;
        this.fourth = fourthValue;
        this.fifth = fifthValue;
        this.sixth = function;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // Any mode number outside 0 and 1 is treated as the edit-contact sheet.
        switch (this.mode) {
            case 0: {
                V.Composer composer = (V.Composer) composerObject;
                ((Integer) changedObject).getClass();
                ComposeFactoryUtil.elevatedCard((l0.Modifier3) this.first, (s0.Shape) this.second, (ContainerColors) this.third, (ContainerElevation) this.fourth, (o.BorderStroke) this.fifth, (f0.ComposableLambda) this.sixth, composer, V.Composables.updateChangedFlags(196615));
                return X3.UnitValue.INSTANCE;
            }
            case 1: {
                V.Composer composer = (V.Composer) composerObject;
                ((Integer) changedObject).getClass();
                // The fifth and sixth slots are the dialog's two actions, so sixth must hold an
                // action even though it is typed as FunctionBase.
                X2.ResultUtils.confirmationDialog((String) this.first, (String) this.second, (String) this.third, (String) this.fourth, (l4.Action) this.fifth, (l4.Action) this.sixth, composer, V.Composables.updateChangedFlags(221185));
                return X3.UnitValue.INSTANCE;
            }
            default: {
                V.Composer composer = (V.Composer) composerObject;
                ((Integer) changedObject).getClass();
                app.quabedex.ui.ContactDetailScreenKt.EditContactSheet((Contact) this.first, (IdentityPublicKey) this.second, (app.quabedex.contacts.ContactsViewModel) this.third, (l4.Action) this.fourth, (l4.ComposableFunction) this.fifth, (l4.Action) this.sixth, composer, V.Composables.updateChangedFlags(3073));
                return X3.UnitValue.INSTANCE;
            }
        }
    }
}
