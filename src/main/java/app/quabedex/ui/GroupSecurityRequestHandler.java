/*
 * Handles one pending group security request held in requestState, acting only when the request is
 * non-null and GroupSecurityRoute.consume accepts it. The request is shown only when neither
 * alertMode nor isActive is set and the request reports current(). Showing it means resetting the
 * navigator's page state, clearing PageDeepLinkMgr, storing the request in resultState and calling
 * RootOverlays.addToCounter with tabIndex. Every other accepted request has retirePending() called
 * instead.
 */
package app.quabedex.ui;

import app.quabedex.contacts.PagesViewModel;
import app.quabedex.services.GroupSecurityNavigation;
import app.quabedex.services.GroupSecurityRoute;
import app.quabedex.services.PageDeepLinkMgr;

public final class GroupSecurityRequestHandler extends d4.i_2 implements l4.e_2 {

    public final boolean alertMode;
    public final boolean isActive;
    public final PagesViewModel navigator;
    public final int tabIndex;
    public final V.d0_2 requestState;
    public final V.d0_2 resultState;
    public final V.c0_2 tabState;

    public GroupSecurityRequestHandler(boolean alertMode, boolean active, PagesViewModel navigator, int tabIndex, V.d0_2 requestState, V.d0_2 resultState, V.c0_2 tabState, b4.c_2 continuation) {
        super(2, continuation);
        this.alertMode = alertMode;
        this.isActive = active;
        this.navigator = navigator;
        this.tabIndex = tabIndex;
        this.requestState = requestState;
        this.resultState = resultState;
        this.tabState = tabState;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new GroupSecurityRequestHandler(alertMode, isActive, navigator, tabIndex, requestState, resultState, tabState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        GroupSecurityRequestHandler security = (GroupSecurityRequestHandler) this.create(obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        return security.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = c4.a_2.COROUTINE_SUSPENDED;

        X2.c_2.O(result);

        V.d0_2 idx = this.requestState;
        GroupSecurityNavigation.Request request = (GroupSecurityNavigation.Request) idx.getValue();
        // The || skips consume when the request is null. Because consume runs before the other
        // checks, an accepted request is consumed even when it is later retired rather than shown.
        if (request == null || !GroupSecurityRoute.INSTANCE.consume(request)) {
            return X3.p_2.a;
        }
        if (!this.alertMode && !this.isActive && request.current()) {
            // The page state reset and the deep link clear both happen before the request is
            // published in resultState.
            navigator.resetPageState();
            PageDeepLinkMgr.INSTANCE.clear();
            idx = this.resultState;
            idx.setValue(request);
            RootOverlays.addToCounter(tabState, tabIndex);
            return X3.p_2.a;
        }
        request.retirePending();

        return X3.p_2.a;
    }
}
