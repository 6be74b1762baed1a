/*
 * Action that, when the row's draft is the current one and valid, resets the draft's text and
 * delivery and sets showState to false. It then starts a roster refresh through
 * PingScreen.launchRosterRefresh with the stored states, group, request and scope.
 */
package app.quabedex.pages2;

import app.quabedex.models.Group;
import app.quabedex.models.PageDelivery;
import app.quabedex.services.PageRefreshRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshPageAction implements Function0 {
    public final PageSendDraft rowState;
    public final V.d0_2 currentState;
    public final V.d0_2 showState;
    public final CoroutineScope scope;
    public final PageRefreshRequest refreshRequest;
    public final V.d0_2 loadState;
    public final V.d0_2 listState;
    public final Group group;
    public final V.d0_2 dialogState;

    public RefreshPageAction(PageSendDraft rowState, V.d0_2 $current, V.d0_2 $showContactDetails, CoroutineScope $scope, PageRefreshRequest $refreshRequest, V.d0_2 $loadState, V.d0_2 $error, Group $group, V.d0_2 $confirmState) {
        this.rowState = rowState;
        this.currentState = $current;
        this.showState = $showContactDetails;
        this.scope = $scope;
        this.refreshRequest = $refreshRequest;
        this.loadState = $loadState;
        this.listState = $error;
        this.group = $group;
        this.dialogState = $confirmState;
    }

    @Override
    public final Object invoke() {
        int key = PingScreen.stableKey;
        PageSendDraft current = (PageSendDraft) this.currentState.getValue();
        PageSendDraft rowState = this.rowState;
        // The check uses reference identity, so a different PageSendDraft with equal contents does
        // not pass. An invalid draft leaves every state unchanged.
        if (current == rowState && rowState.isValid()) {
            rowState.text.setValue("");
            // Text goes back to the empty string and delivery to PageDelivery.CALL before the
            // refresh starts, so the next draft begins from those values.
            PageDelivery delivery = PageDelivery.CALL;
            rowState.delivery.setValue(delivery);
            this.showState.setValue(Boolean.FALSE);
            // The argument order differs from the constructor: loadState, listState and
            // dialogState come first, then group, refreshRequest and scope.
            PingScreen.launchRosterRefresh(this.loadState, this.listState, this.dialogState, this.group, this.refreshRequest, this.scope);
        }
        return Unit.INSTANCE;
    }
}
