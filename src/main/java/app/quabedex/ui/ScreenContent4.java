/*
 * Composable content for a feedback screen, built in two layers selected by kind. Any non-zero
 * kind calls R.k4_2.a with the fill modifier, a colour read from the theme local and, as its
 * content, a kind-0 ScreenContent4 carrying the same fields. Kind 0 calls R.l3_2.a with a title
 * lambda built from ActionButtonContent, onBack and state, and a body lambda that is a
 * TixDetailPaneContent fed with the view model and the other state holders. Both layers skip all
 * work when Compose reports that nothing changed and skipping is allowed.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import app.exit.ActionButtonContent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.quabedex.contacts.FeedbackViewModel;

public final class ScreenContent4 implements Function2 {
    public final int kind;
    public final Function0 onBack;
    public final MutableState state;
    public final FeedbackViewModel viewModelState;
    public final MutableState subtitle;
    public final MutableState isBusy;
    public final MutableState pending;
    public final MutableState error;
    public final MutableState isBusy2;

    /**
     * The final int selects the layer: 0 draws the content, and any other value wraps that content
     * in the outer container.
     */
    public ScreenContent4(Function0 aVar, MutableState v02, FeedbackViewModel feedbackViewModel, MutableState v03, MutableState v04, MutableState v05, MutableState v06, MutableState v07, int i) {
        this.kind = i;
        this.onBack = aVar;
        this.state = v02;
        this.viewModelState = feedbackViewModel;
        this.subtitle = v03;
        this.isBusy = v04;
        this.pending = v05;
        this.error = v06;
        this.isBusy2 = v07;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ComposerImpl composerImpl;
                // When the mask's low two bits equal 2 and skipping is permitted, nothing is
                // drawn; only the group end is skipped to.
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    Function0 aVar = this.onBack;
                    MutableState v08 = this.state;
                    // ActionButtonContent is built with kind 1, taking onBack and the shared state
                    // as its inputs.
                    f0.e_2 titleLambda = f0.j_2.d(-691538092, new ActionButtonContent(aVar, v08, 1), composer);
                    FeedbackViewModel feedbackViewModel = this.viewModelState;
                    MutableState error = this.error;
                    MutableState isBusy2 = this.isBusy2;
                    MutableState subtitle = this.subtitle;
                    MutableState isBusy = this.isBusy;
                    MutableState state = this.state;
                    MutableState pending = this.pending;
                    // TixDetailPaneContent takes the holders in a different order from this
                    // constructor: view model, subtitle, isBusy, state, pending, error, isBusy2.
                    // Keep that order when adding a field.
                    R.l3_2.a(null, titleLambda, null, null, null, 0, 0L, 0L, null,
                            f0.j_2.d(398469215, new TixDetailPaneContent(feedbackViewModel, subtitle, isBusy, state, pending, error, isBusy2), composer), composer, 805306416, 509);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    t.D_2 fillModifier = t.l0_2.c;
                    V.a1_2 colorSchemeLocal = R.c0_2.a;
                    ComposerImpl composerImpl1 = (ComposerImpl) composer;
                    // The colour is read through consume during composition, so a change to that
                    // local's value recomposes this layer.
                    long color = ((R.b0_2) composerImpl1.consume(colorSchemeLocal)).n;
                    FeedbackViewModel feedbackViewModel = this.viewModelState;
                    MutableState error = this.error;
                    MutableState isBusy2 = this.isBusy2;
                    Function0 aVar = this.onBack;
                    MutableState state = this.state;
                    MutableState subtitle = this.subtitle;
                    MutableState isBusy = this.isBusy;
                    MutableState pending = this.pending;
                    R.k4_2.a(fillModifier, null, color, 0L, 0.0F, 0.0F, null,
                            f0.j_2.d(1840109456, new ScreenContent4(aVar, state, feedbackViewModel, subtitle, isBusy, pending, error, isBusy2, 0), composerImpl1), composerImpl1, 12582918, 122);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
