/*
 * Listens for lifecycle ON_RESUME events in one of two modes, fixed by the constructor used. Mode
 * 0 runs a permission check with the stored Context and stores its Boolean result in a state
 * holder. Mode 1 logs, refreshes PermMgr and LocationMgr, and starts an UpdateCheckAction on a
 * coroutine scope with two state holders.
 */
package app.quabedex.ui;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.quabedex.findme.LocationMgr;
import app.quabedex.services.Logger;
import app.quabedex.services.PermMgr;

public final class PermissionResumeObserver implements LifecycleEventObserver {
    // kind 0 re-evaluates a permission check on resume; kind 1 refreshes app permissions and launches a coroutine
    public final int kind;
    /**
     * These two fields hold different types per kind and are cast to match in onStateChanged.
     */
    public final Object callbackOrScope;
    public final Object contextOrState;
    public final V.d0_2 stateHolder;

    public PermissionResumeObserver(l4.c_2 checkPermission, Context context, V.d0_2 state) {
        this.kind = 0;
        this.callbackOrScope = checkPermission;
        this.contextOrState = context;
        this.stateHolder = state;
    }

    public PermissionResumeObserver(v4.y_2 coroutineScope, V.d0_2 storedCurrentState, V.d0_2 currentVersion) {
        this.kind = 1;
        this.callbackOrScope = coroutineScope;
        // Note the order: storedCurrentState goes to stateHolder and currentVersion to
        // contextOrState, and UpdateCheckAction receives them in that order.
        this.stateHolder = storedCurrentState;
        this.contextOrState = currentVersion;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (this.kind) {
            case 0:
                if (event == Lifecycle.Event.ON_RESUME) {
                    Context context = (Context) this.contextOrState;
                    Boolean hasPerm = (Boolean) ((l4.c_2) this.callbackOrScope).invoke(context);
                    // A null result throws here, before the state is written.
                    hasPerm.getClass();
                    this.stateHolder.setValue(hasPerm);
                }
                return;
            default:
                if (event == Lifecycle.Event.ON_RESUME) {
                    Logger.INSTANCE.info("ON_RESUME: checking permissions", "MainScreen");
                    PermMgr.INSTANCE.checkPermissions();
                    LocationMgr.INSTANCE.refreshPermissionNotice();
                    UpdateCheckAction action = new UpdateCheckAction(this.stateHolder, (V.d0_2) this.contextOrState, null);
                    // The coroutine is started only after the synchronous permission and notice
                    // calls have returned.
                    v4.A_2.x((v4.y_2) this.callbackOrScope, null, null, action, 3);
                }
                return;
        }
    }
}
