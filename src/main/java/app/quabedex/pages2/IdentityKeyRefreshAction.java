/*
 * A no-argument callback that first calls the identity key state's retry function and then asks
 * ContactRefreshTask to refresh the contact. The refresh uses the captured scope, refresh request
 * and four mutable states, all fixed at construction.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.MutableState;
import app.quabedex.models.Contact;
import app.quabedex.security.ContactIdentityKeyUiState;
import app.quabedex.services.PageRefreshRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class IdentityKeyRefreshAction implements Function0 {
    public final ContactIdentityKeyUiState identityKeyState;
    public final Contact contact;
    public final CoroutineScope scope;
    public final PageRefreshRequest refreshRequest;
    /**
     * The four states go to ContactRefreshTask.refresh unchanged and in this same order.
     */
    public final MutableState firstState; public final MutableState secondState;
    public final MutableState thirdState; public final MutableState fourthState;

    public IdentityKeyRefreshAction(ContactIdentityKeyUiState identityKeyState, Contact contact, CoroutineScope scope, PageRefreshRequest refreshRequest, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState) { this.identityKeyState = identityKeyState;this.contact = contact;this.scope = scope;this.refreshRequest = refreshRequest;this.firstState = firstState;this.secondState = secondState;this.thirdState = thirdState;this.fourthState = fourthState; }

    @Override
    public final Object invoke() {
        // Retry always runs first and the contact refresh second, both on every invocation, and
        // the callback always returns Unit.
        identityKeyState.getRetry().invoke();
        ContactRefreshTask.refresh(contact, scope, refreshRequest, firstState, secondState, thirdState, fourthState);
        return Unit.INSTANCE;
    }
}
