/*
 * No-argument actions on a GroupSecurityState, picked by kind. Kind 1 marks the current request as
 * presented. Kind 0 and every other kind clear the request by passing null to setRequest.
 */
package app.quabedex.ui2;

import app.quabedex.services.GroupSecurityNavigation;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GroupRequestLambda implements Function0 {
    public final int kind;
    public final GroupSecurityState state;

    public GroupRequestLambda(GroupSecurityState groupSecurityState, int kind) {
        this.kind = kind;
        this.state = groupSecurityState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                GroupSecurityState.setRequest(this.state, null);
                return Unit.INSTANCE;
            case 1:
                GroupSecurityNavigation.Request request = (GroupSecurityNavigation.Request) this.state.request.getValue();
                // When there is no current request, kind 1 does nothing and still returns Unit.
                if (request != null) {
                    request.markPresented();
                }
                return Unit.INSTANCE;
            default:
                GroupSecurityState.setRequest(this.state, null);
                return Unit.INSTANCE;
        }
    }
}
