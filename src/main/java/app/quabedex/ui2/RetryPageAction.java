/*
 * Zero-argument action that asks GroupPageActions to retry a page by its id and key. It passes
 * along a LoadHistoryRef2 built from the contact, scope, refresh request and four state holders.
 */
package app.quabedex.ui2;

import app.quabedex.models.Contact;
import app.quabedex.models.Page;
import app.quabedex.services.GroupPageActions;
import app.quabedex.services.PageRefreshRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class RetryPageAction implements Function0 {
    public final GroupPageActions pageActions;
    public final V.d0_2 loadingState;
    public final V.d0_2 errorState;
    public final Page page;
    public final V.d0_2 historyState;
    public final String pageKey;
    public final PageRefreshRequest refreshRequest;
    public final Contact contact;
    public final V.d0_2 pageState;
    public final CoroutineScope scope;

    public RetryPageAction(GroupPageActions pageActions, Page page, String pageKey, Contact contact, CoroutineScope scope, PageRefreshRequest refreshRequest, V.d0_2 historyState, V.d0_2 pageState, V.d0_2 errorState, V.d0_2 loadingState) {
        this.pageActions = pageActions;
        this.page = page;
        this.pageKey = pageKey;
        this.contact = contact;
        this.scope = scope;
        this.refreshRequest = refreshRequest;
        this.historyState = historyState;
        this.pageState = pageState;
        this.errorState = errorState;
        this.loadingState = loadingState;
    }

    @Override
    public final Object invoke() {
        // page.getId() is read and LoadHistoryRef2 is built fresh on each invoke, with 1 as its
        // last argument. The four V.d0_2 holders go in history, page, error, loading order; since
        // they share one type, a swap would still compile.
        this.pageActions.retry(this.page.getId(), this.pageKey, new LoadHistoryRef2(this.contact, this.scope, this.refreshRequest, this.historyState, this.pageState, this.errorState, this.loadingState, 1));
        return Unit.INSTANCE;
    }
}
