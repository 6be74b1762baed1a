/*
 * A no-argument action that asks GroupPageActions to retry one page, named by its id and key. It
 * supplies a PageRetryCallback built from the contact, coroutine scope, refresh request and four
 * state holders, all fixed at construction.
 */
package app.quabedex.ui;

import app.quabedex.models.Contact;
import app.quabedex.models.Page;
import app.quabedex.services.GroupPageActions;
import app.quabedex.services.PageRefreshRequest;

public final class PageRetryAction implements l4.a_2 {
    public final GroupPageActions actions;
    public final Page page;
    public final String pageKey;
    public final Contact contact;
    public final v4.y_2 scope;
    public final PageRefreshRequest refreshRequest;
    public final V.d0_2 historyState;
    public final V.d0_2 loadingState;
    public final V.d0_2 logsState;
    public final V.d0_2 errorState;

    public PageRetryAction(GroupPageActions actions, Page page, String key, Contact contact, v4.y_2 scope, PageRefreshRequest refreshRequest, V.d0_2 historyState, V.d0_2 loadingState, V.d0_2 logsState, V.d0_2 errorState) {
        this.actions = actions;
        this.page = page;
        this.pageKey = key;
        this.contact = contact;
        this.scope = scope;
        this.refreshRequest = refreshRequest;
        this.historyState = historyState;
        this.loadingState = loadingState;
        this.logsState = logsState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        // The id is read from the Page at call time, so it reflects that object's id when the
        // action runs rather than when it was built. A new callback of kind 1 is created on every
        // call, so each retry gets a fresh one.
        long pageId = this.page.getId();
        actions.retry(pageId, pageKey, new PageRetryCallback(this.contact, this.scope, this.refreshRequest, this.historyState, this.loadingState, this.logsState, this.errorState, 1));
        return X3.p_2.a;
    }
}
