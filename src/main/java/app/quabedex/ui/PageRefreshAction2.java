/*
 * Callback that resets a group controller and triggers a page refresh, but only while that
 * controller is still the current one and its condition holds. It clears the controller's name,
 * sets its mode to PageDelivery.CALL and marks refreshing as false. It then hands the page, error
 * and item states, the group, the request and the coroutine scope to GroupScreenKt.refreshPage.
 */
package app.quabedex.ui;

import app.compose.MutableValue;
import app.quabedex.models.Group;
import app.quabedex.models.PageDelivery;
import app.quabedex.services.PageRefreshRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class PageRefreshAction2 implements Function0 {
    public final GroupState $controller;
    public final MutableValue $controllerState;
    public final MutableValue $errorState;
    public final Group $group;
    public final MutableValue $isRefreshing;
    public final MutableValue $itemsState;
    public final MutableValue $pageState;
    public final PageRefreshRequest $refreshRequest;
    public final CoroutineScope $scope;

    public PageRefreshAction2(GroupState groupState, MutableValue controllerState, MutableValue isRefreshing, CoroutineScope coroutineScope, PageRefreshRequest pageRefreshRequest, MutableValue pageState, MutableValue errorState, Group group, MutableValue itemsState) {
        this.$controller = groupState;
        this.$controllerState = controllerState;
        this.$isRefreshing = isRefreshing;
        this.$scope = coroutineScope;
        this.$refreshRequest = pageRefreshRequest;
        this.$pageState = pageState;
        this.$errorState = errorState;
        this.$group = group;
        this.$itemsState = itemsState;
    }

    @Override
    public final Object invoke() {
        int flags = GroupScreenKt.DEFAULT_FLAGS;
        // The identity check ignores calls from a callback built for a controller that the
        // controller state has since replaced; if either check fails, nothing changes.
        if (this.$controllerState.getValue() == this.$controller && this.$controller.isConditionMet()) {
            this.$controller.nameState.setValue("");
            this.$controller.modeState.setValue(PageDelivery.CALL);
            this.$isRefreshing.setValue(Boolean.FALSE);
            GroupScreenKt.refreshPage(this.$pageState, this.$errorState, this.$itemsState, this.$group, this.$refreshRequest, this.$scope);
        }
        return Unit.INSTANCE;
    }
}
