/*
 * A compose host view bound to an Android window. Its composed content is read from an observable
 * state that holds a two-argument composable and starts with a default. Content runs that
 * composable inside a restart group, and when the composer returns a scope it attaches a dispatch
 * block built from the changed flags and this view.
 */
package R;

import android.content.Context;
import android.view.Window;
import functions.BinaryFunction;
import platform.WindowProvider;
import runtime.Composables;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.ObservableState;
import runtime.ScopeUpdateRecord;
import app.quabedex.callbacks.DispatchLambda;
import view.ComposeViewBase;

public final class ComposeWindowView extends ComposeViewBase implements WindowProvider {
    public final Window window;
    public final ObservableState content;
    public boolean shouldCreateComposition;

    public ComposeWindowView(Context context, Window window) {
        super(context);
        this.window = window;
        this.content = Composables.mutableStateOf(WindowContentDefaults.content);
    }

    @Override
    public final Window getWindow() {
        return this.window;
    }

    @Override
    public final void Content(Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(576708319);
        // Adds 4 when the composer reports this view as changed and 2 otherwise, then merges the
        // caller's bits; for example, changed 0 with an unchanged view gives 2.
        int flags = (composerImpl.changed(this) ? 4 : 2) | changed;

        if (composerImpl.shouldExecute(flags & 1, (flags & 3) != 2)) {
            ((BinaryFunction) this.content.getValue()).invoke(composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }

        ScopeUpdateRecord scope = composerImpl.endRestartGroup();
        if (scope != null) {
            DispatchLambda block = new DispatchLambda(changed, 10, this);
            scope.block = block;
        }
    }

    @Override
    public final boolean getShouldCreateCompositionOnAttachedToWindow() {
        return this.shouldCreateComposition;
    }
}
