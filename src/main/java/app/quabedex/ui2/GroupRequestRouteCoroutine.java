/*
 * Suspend lambda that handles the group security request held in a state, but only when
 * GroupSecurityRoute.consume accepts it. An accepted request is retired if isAlert or isLoggedOut
 * is true, or if the request is not current. Otherwise the send state and the page deep link are
 * cleared, the request moves into the pending state, and the route state is set to the group id.
 * create and invoke rebuild the coroutine with the same captured values and run it at once.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.PagesViewModel;
import app.quabedex.services.GroupSecurityNavigation;
import app.quabedex.services.GroupSecurityRoute;
import app.quabedex.services.PageDeepLinkMgr;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class GroupRequestRouteCoroutine extends SuspendLambda implements Function2 {
    public final int groupId;
    public final boolean isAlert;
    public final boolean isLoggedOut;
    public final PagesViewModel navigator;
    public final V.d0_2 pendingState;
    public final V.d0_2 requestState;
    public final V.c0_2 routeState;

    public GroupRequestRouteCoroutine(boolean isAlert, boolean isLoggedOut, PagesViewModel pagesViewModel, int groupId, V.d0_2 mutableState, V.d0_2 mutableState2, V.c0_2 routeState, Continuation continuation) {
        super(2, continuation);
        this.isAlert = isAlert;
        this.isLoggedOut = isLoggedOut;
        this.navigator = pagesViewModel;
        this.groupId = groupId;
        this.requestState = mutableState;
        this.pendingState = mutableState2;
        this.routeState = routeState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GroupRequestRouteCoroutine(this.isAlert, this.isLoggedOut, this.navigator, this.groupId, this.requestState, this.pendingState, this.routeState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        GroupRequestRouteCoroutine groupRequestRouteCoroutine = (GroupRequestRouteCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        groupRequestRouteCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons.COROUTINE_SUSPENDED.getClass();
        X2.c_2.I(obj);
        GroupSecurityNavigation.Request request = (GroupSecurityNavigation.Request) this.requestState.getValue();
        Unit unit = Unit.INSTANCE;
        // When the request state is null, nothing happens and Unit is returned.
        if (request != null) {
            GroupSecurityRoute groupSecurityRoute = GroupSecurityRoute.INSTANCE;
            // When consume returns false, no state changes.
            if (groupSecurityRoute.consume(request)) {
                // Any one of the three conditions is enough to retire the request. For example,
                // isAlert false, isLoggedOut false and current() false still leads to
                // retirePending.
                if (this.isAlert || this.isLoggedOut || !request.current()) {
                    request.retirePending();
                } else {
                    // The send state and deep link are cleared before the request is placed in the
                    // pending state and the route changes, in that order.
                    this.navigator.resetSendState();
                    PageDeepLinkMgr.INSTANCE.clear();
                    this.pendingState.setValue(request);
                    ((V.j0_2) this.routeState).h(this.groupId);
                }
            }
        }
        return unit;
    }
}
