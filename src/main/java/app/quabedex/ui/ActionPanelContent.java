/*
 * Packages the arguments of one action panel as a Kotlin Function2 so the panel can be run later
 * as composable content. The constructor stores the text, the enabled and busy flags, the two
 * click callbacks and the modifier. invoke casts its first argument to the Composer, forwards
 * every stored value to PendingPageComponents.ActionPanel, then returns Unit.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionPanelContent implements Function2 {
    public final String text;
    public final boolean enabled;
    public final boolean busy;
    public final Function0 onPrimaryClick;
    public final Function0 onSecondaryClick;
    public final l0.n_2 modifier;

    public ActionPanelContent(String text, boolean enabled, boolean busy, Function0 onPrimaryClick, Function0 onSecondaryClick, l0.n_2 modifier, int flags) {
        this.text = text;
        this.enabled = enabled;
        this.busy = busy;
        this.onPrimaryClick = onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick;
        this.modifier = modifier;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The incoming changedArg is never read; the changed value passed on is always V.r_2.I(7).
        int changed = V.r_2.I(7);
        String text = this.text;
        boolean enabled = this.enabled;
        boolean busy = this.busy;
        Function0 onPrimaryClick = this.onPrimaryClick;
        Function0 onSecondaryClick = this.onSecondaryClick;
        l0.n_2 modifier = this.modifier;
        PendingPageComponents.ActionPanel(text, enabled, busy, onPrimaryClick, onSecondaryClick, modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
