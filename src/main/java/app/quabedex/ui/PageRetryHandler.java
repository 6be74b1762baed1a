/*
 * On invocation, runs the retry function exposed by a ContactIdentityKeyUiState, then starts a
 * ping request through ContactDetailScreenKt.launchPingRequest with the stored states, contact,
 * refresh request and scope.
 */
package app.quabedex.ui;

import app.quabedex.models.Contact;
import app.quabedex.security.ContactIdentityKeyUiState;
import app.quabedex.services.PageRefreshRequest;

public final class PageRetryHandler implements l4.a_2 {
    public final ContactIdentityKeyUiState retryState;
    public final Contact contact;
    public final v4.y_2 scope;
    public final PageRefreshRequest refreshRequest;
    public final V.d0_2 stateA;
    public final V.d0_2 stateB;
    public final V.d0_2 stateC;
    public final V.d0_2 stateD;

    public PageRetryHandler(ContactIdentityKeyUiState retryState, Contact contact, v4.y_2 scope, PageRefreshRequest refreshRequest, V.d0_2 stateA, V.d0_2 stateB, V.d0_2 stateC, V.d0_2 stateD) {
        this.retryState = retryState;
        this.contact = contact;
        this.scope = scope;
        this.refreshRequest = refreshRequest;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
    }

    @Override
    public final Object invoke() {
        // Retry is called first; if it throws, launchPingRequest is not reached. The four states
        // are passed in A to D order, ahead of the contact.
        this.retryState.getRetry().invoke();
        ContactDetailScreenKt.launchPingRequest(this.stateA, this.stateB, this.stateC, this.stateD, this.contact, this.refreshRequest, this.scope);
        return X3.p_2.a;
    }
}
