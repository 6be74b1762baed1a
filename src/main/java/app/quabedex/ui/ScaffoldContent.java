/*
 * Callback that draws AppScaffold with fixed elevations of 3 and 8. Its content is a ScaffoldBody
 * built from the six captured values plus the drawer state.
 */
package app.quabedex.ui;

import composable.ComposableLambdas;
import app.quabedex.contacts.ContactsViewModel;
import core.UnitValue;
import drawer.DrawerState;
import functions.BinaryFunction;
import material.GroupScreensKt;
import runtime.Composer;
import runtime.ComposerImpl;
import runtime.MutableState2;

public final class ScaffoldContent implements BinaryFunction {
    public final MutableState2 title;
    public final ContactsViewModel topBar;
    public final MutableState2 body;
    public final MutableState2 fab;
    public final DrawerState drawerState;
    public final MutableState2 bottomBar;
    public final MutableState2 snackbarHost;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ComposerImpl composerImpl;
        // Low two bits equal to 2 mean the caller reports nothing changed. Only in that case, and
        // only if the composer is skipping, is the scaffold left as it was.
        if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).isSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            float elevation = 3;
            float shadowElevation = 8;
            // The body lambda is keyed by -1982211864 and receives the fields in constructor
            // order. AppScaffold's other parameters are passed as null or 0.
            GroupScreensKt.AppScaffold(null, null, 0L, 0L, elevation, shadowElevation, null,
                    ComposableLambdas.composableLambda(-1982211864, new ScaffoldBody(this.title, this.topBar, this.body, this.fab, this.drawerState, this.bottomBar, this.snackbarHost), composer),
                    composer, 12804096, 79);
        }
        return UnitValue.INSTANCE;
    }

    public ScaffoldContent(MutableState2 title, ContactsViewModel topBar, MutableState2 body, MutableState2 fab, DrawerState drawerState, MutableState2 bottomBar, MutableState2 snackbarHost) {
        super();
        this.title = title;
        this.topBar = topBar;
        this.body = body;
        this.fab = fab;
        this.drawerState = drawerState;
        this.bottomBar = bottomBar;
        this.snackbarHost = snackbarHost;
        return;
    }
}
