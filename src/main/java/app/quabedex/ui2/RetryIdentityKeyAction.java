/*
 * Zero-argument action that first invokes the retry callback held by the identity key UI state. It
 * then calls ContactDetailKt.requestPageRefresh with the captured state holders, contact, refresh
 * request and scope.
 */
package app.quabedex.ui2;

import app.quabedex.models.Contact;
import app.quabedex.security.ContactIdentityKeyUiState;
import app.quabedex.services.PageRefreshRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class RetryIdentityKeyAction implements Function0 {
    public final ContactIdentityKeyUiState uiState;
    public final V.d0_2 loadingState;
    public final V.d0_2 errorState;
    public final V.d0_2 expandedState;
    public final Contact contact;
    public final V.d0_2 sheetOpenState;
    public final PageRefreshRequest refreshRequest;
    public final CoroutineScope scope;

    public RetryIdentityKeyAction(ContactIdentityKeyUiState uiState, Contact contact, CoroutineScope scope, PageRefreshRequest refreshRequest, V.d0_2 expandedState, V.d0_2 sheetOpenState, V.d0_2 errorState, V.d0_2 loadingState) {
        this.uiState = uiState;
        this.contact = contact;
        this.scope = scope;
        this.refreshRequest = refreshRequest;
        this.expandedState = expandedState;
        this.sheetOpenState = sheetOpenState;
        this.errorState = errorState;
        this.loadingState = loadingState;
    }

    @Override
    public final Object invoke() {
        // Retry runs before the page refresh request, so if it throws, no refresh is requested.
        this.uiState.getRetry().invoke();
        // All four state holders share the V.d0_2 type, so their order must match
        // requestPageRefresh's parameters; a swap would still compile.
        ContactDetailKt.requestPageRefresh(this.expandedState, this.sheetOpenState, this.errorState, this.loadingState, this.contact, this.refreshRequest, this.scope);
        return Unit.INSTANCE;
    }
}
