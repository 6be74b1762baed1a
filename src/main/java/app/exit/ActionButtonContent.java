/*
 * Composable content lambda with two variants chosen by kind. Kind 0 draws a text button wired to
 * onClick, and its enabled flag is the negation of the shared state. Any other kind draws a button
 * row whose slots wrap onClick and the state in remembered lambdas. Both variants first check the
 * changed flags and skip drawing when the composer allows it.
 */
package app.exit;

import app.quabedex.ui.ComposableLambdaCache;
import app.quabedex.ui.RequestDialogContent;

/** Dialog button content lambdas. */
public final class ActionButtonContent implements functions.BinaryFunction {
    public final functions.Action onClick;
    public final runtime.MutableState2 state;
    /**
     * Selects the variant in invoke: 0 is the single text button, and every other value is the
     * button row.
     */
    public final int kind;

    public ActionButtonContent(functions.Action action, runtime.MutableState2 mutableState2, int i) {
        this.kind = i;
        this.onClick = action;
        this.state = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        functions.Action action = this.onClick;
        runtime.MutableState2 mutableState2 = this.state;
        base.UnitValue value = base.UnitValue.INSTANCE;
        switch (i) {
            case 0:
                runtime.Composer composer = (runtime.Composer) obj;
                // When the low two bits of the changed value equal 2 and the composer reports
                // skipping, nothing is drawn. The group is skipped and Unit is returned.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl = (runtime.ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return value;
                    }
                }
                // Enabled is the negation of util.ResultUtils.isTrue on the state, so the button
                // is disabled while that check reports true.
                Buttons.TextButton(action, null, !util.ResultUtils.isTrue(mutableState2), null, null, TextStyleDefaults.label, (runtime.Composer) composer, 100663296, 250);
                return value;
            default:
                runtime.Composer composer2 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl2 = (runtime.ComposerImpl) composer2;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return value;
                    }
                }
                // The first slot comes from ComposableLambdaCache. The next two are lambdas around
                // onClick and the state, remembered under fixed keys so they keep their identity
                // across recompositions.
                R.ButtonRow.render(ComposableLambdaCache.firstSlot, null, composelambda.ComposableLambdaKt.rememberComposableLambda(1457857358, new RequestDialogContent(8, action), composer2), composelambda.ComposableLambdaKt.rememberComposableLambda(377849157, new PageSettingsContent(mutableState2, 15), composer2), 0.0F, null, null, (runtime.Composer) composer2, 3462, 242);
                return value;
        }
    }
}
