/*
 * Click handler, as a no-argument Function0, for choosing a page for a contact. It writes a new
 * selection set into selectedPageIds, then passes the page list, filter, error and loading states,
 * the contact, the refresh request and the scope to ContactDetailKt.requestPageRefresh. All nine
 * values are fixed at construction, so each instance is tied to one page and one set of states.
 */
package app.quabedex.ui2;

import app.quabedex.models.Contact;
import app.quabedex.models.Page;
import app.quabedex.services.PageRefreshRequest;

import java.util.Set;

public final class PageSelectionAction implements Function0 {
    public final Page page;
    public final MutableState2 selectedPageIds;
    public final Contact contact;
    public final CoroutineScope scope;
    public final PageRefreshRequest refreshRequest;
    public final MutableState2 pageList;
    public final MutableState2 filterState;
    public final MutableState2 errorState;
    public final MutableState2 loadingState;

    public PageSelectionAction(Page page, MutableState2 selectedPageIds, Contact contact, CoroutineScope coroutineScope, PageRefreshRequest pageRefreshRequest, MutableState2 pageList, MutableState2 filterState, MutableState2 errorState, MutableState2 loadingState) {
        this.page = page;
        this.selectedPageIds = selectedPageIds;
        this.contact = contact;
        this.scope = coroutineScope;
        this.refreshRequest = pageRefreshRequest;
        this.pageList = pageList;
        this.filterState = filterState;
        this.errorState = errorState;
        this.loadingState = loadingState;
    }

    @Override
    public final Object invoke() {
        float avatarSize = ContactDetailKt.avatarSize;
        MutableState2 selectedIds = this.selectedPageIds;
        // The current selection is read at click time, not at construction. The cast fails if the
        // state holds anything other than a Set.
        Set current = (Set) selectedIds.getValue();
        Page page = this.page;
        // The new set, built by ListOf.L from the page id and the current set, is stored before
        // the refresh is requested, so requestPageRefresh already sees the updated selection.
        selectedIds.setValue(ListOf.L(page.getId(), current));
        MutableState2 errors = this.errorState;
        MutableState2 loading = this.loadingState;
        ContactDetailKt.requestPageRefresh(this.pageList, this.filterState, errors, loading, this.contact, this.refreshRequest, this.scope);
        return Unit.a;
    }
}
