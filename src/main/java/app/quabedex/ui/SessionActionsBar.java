/*
 * Composable content for a text button wired to a FeedbackViewModel, with two variants chosen by
 * the int given at construction. Variant 0 builds a PageActionHandler with code 2 and shows the
 * primary label; any other value builds one with code 5 and shows the secondary label. In both,
 * the click handler is remembered in the composition and rebuilt only when the view model instance
 * changes or nothing has been stored yet.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import app.compose.ComposerCompanion;
import app.compose.ComposerEngine;
import app.exit.Buttons;
import app.quabedex.contacts.FeedbackViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SessionActionsBar implements Function2 {
    /**
     * 0 selects the primary button; every other value falls to the default branch.
     */
    public final int variant;
    public final FeedbackViewModel $vm;

    public SessionActionsBar(FeedbackViewModel feedbackViewModel, int i) {
        this.variant = i;
        this.$vm = feedbackViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ComposerEngine skipCheck;
                // When the low two bits of the flags equal 2 and the composer says it may skip,
                // the earlier output is kept and the button is not emitted again.
                if ((((Number) obj2).intValue() & 3) == 2 && (skipCheck = (ComposerEngine) composer).isSkipping()) {
                    skipCheck.skipToGroupEnd();
                } else {
                    ComposerEngine composerImpl = (ComposerEngine) composer;
                    composerImpl.startReplaceGroup(5004770);
                    FeedbackViewModel feedbackViewModel = this.$vm;
                    boolean changed = composerImpl.changedInstance(feedbackViewModel);
                    Object remembered = composerImpl.rememberedValue();
                    // Reusing the stored handler keeps the same onClick object across
                    // recompositions with the same view model, so the button receives an unchanged
                    // callback; a different view model forces a new handler.
                    if (changed || remembered == ComposerCompanion.EMPTY) {
                        remembered = new PageActionHandler(feedbackViewModel, 2);
                        composerImpl.updateRememberedValue(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    composerImpl.end(false);
                    Buttons.TextButton(onClick, null, false, null, null, ComposableLambdaCache.primaryLabel, composerImpl, 100663296, 254);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ComposerEngine skipCheck;
                if ((((Number) obj2).intValue() & 3) == 2 && (skipCheck = (ComposerEngine) composer).isSkipping()) {
                    skipCheck.skipToGroupEnd();
                } else {
                    ComposerEngine composerImpl = (ComposerEngine) composer;
                    composerImpl.startReplaceGroup(5004770);
                    FeedbackViewModel feedbackViewModel2 = this.$vm;
                    boolean changed = composerImpl.changedInstance(feedbackViewModel2);
                    Object remembered = composerImpl.rememberedValue();
                    if (changed || remembered == ComposerCompanion.EMPTY) {
                        // Same remember logic as variant 0, differing only in the handler code 5
                        // here and the secondary label below.
                        remembered = new PageActionHandler(feedbackViewModel2, 5);
                        composerImpl.updateRememberedValue(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    composerImpl.end(false);
                    Buttons.TextButton(onClick, null, false, null, null, ComposableLambdaCache.secondaryLabel, composerImpl, 100663296, 254);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
