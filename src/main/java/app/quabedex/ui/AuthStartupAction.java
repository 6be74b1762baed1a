/*
 * A no-argument action whose behavior is chosen by classId. Values 0 to 4 each start one job in
 * the captured coroutine scope and return the unit value. Any other value returns a wrapped form
 * of that scope's coroutine context.
 */
package app.quabedex.ui;

import app.quabedex.services.AuthMgr;
import contexts.ContextWrappers;
import functions.Action;
import lang.UnitValue;
import tasks.ContextUtils;
import tasks.CoroutineScope;

public final class AuthStartupAction implements Action {
    public final int classId;
    public final CoroutineScope $scope;

    public AuthStartupAction(CoroutineScope coroutineScope, int i) {
        this.classId = i;
        this.$scope = coroutineScope;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                // The bootstrap job needs an identifier, so when AuthMgr returns none, nothing is
                // launched and the action only returns the unit value.
                String safeId = AuthMgr.INSTANCE.getSafeId();
                if (safeId != null) {
                    ContextUtils.launchTask(this.$scope, null, null, new IdentityBootstrapJob(safeId, null), 3);
                }
                return UnitValue.INSTANCE;
            case 1:
                ContextUtils.launchTask(this.$scope, null, null, new ClearCacheAction(2, null), 3);
                return UnitValue.INSTANCE;
            case 2:
                ContextUtils.launchTask(this.$scope, null, null, new ResetAction(2, null), 3);
                return UnitValue.INSTANCE;
            case 3:
                ContextUtils.launchTask(this.$scope, null, null, new RefreshAction(2, null), 3);
                return UnitValue.INSTANCE;
            case 4:
                ContextUtils.launchTask(this.$scope, null, null, new SyncAction(2, null), 3);
                return UnitValue.INSTANCE;
            // Any classId outside 0 to 4 lands here, so this variant returns a context object
            // instead of the unit value that every other branch returns.
            default:
                return ContextWrappers.toSafeContext(this.$scope.getCoroutineContext());
        }
    }
}
