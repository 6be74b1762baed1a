/*
 * An action with two modes, fixed by which constructor was used. The contact constructor sets
 * variant 0: invoke passes the shared states, the extra state, the contact, the request and the
 * scope to ContactDetailScreenKt.launchPingRequest, then hands a PttActiveLoader and a
 * BoardActiveLoader to v4.A_2.x with the scope. The group constructor sets variant 1: invoke
 * selects the group by id on the GroupsViewModel, calls GroupScreenKt.refreshPage, then hands
 * LoadPttSessionCoroutine and LoadBoardSessionsContinuation to v4.A_2.x.
 */
package app.quabedex.ui;

import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.models.Contact;
import app.quabedex.models.Group;
import app.quabedex.services.PageRefreshRequest;

// Variant 0 refreshes a contact's page, variant 1 selects a group and refreshes its page.
public final class ContactsRefreshAction implements l4.a_2 {
    public final int variant;
    public final v4.y_2 scope;
    /**
     * Holds a Contact in variant 0 and a GroupsViewModel in variant 1. invoke casts it by variant,
     * so the pairing set by the constructors must hold.
     */
    public final Object target;
    public final PageRefreshRequest request;
    public final V.d0_2 contactsState;
    public final V.d0_2 groupsState;
    public final V.d0_2 loadingState;
    /**
     * Holds a state object in variant 0 and a Group in variant 1, cast by variant in the same way
     * as target.
     */
    public final Object groupOrState;

    public ContactsRefreshAction(V.d0_2 contactsState, V.d0_2 groupsState,
                                 V.d0_2 loadingState, V.d0_2 groupOrState,
                                 Contact target,
                                 PageRefreshRequest request, v4.y_2 scope) {
        this.variant = 0;
        this.scope = scope;
        this.target = target;
        this.request = request;
        this.contactsState = contactsState;
        this.groupsState = groupsState;
        this.loadingState = loadingState;
        this.groupOrState = groupOrState;
    }

    public ContactsRefreshAction(GroupsViewModel target, Group groupOrState,
                                 v4.y_2 scope, PageRefreshRequest request,
                                 V.d0_2 contactsState, V.d0_2 groupsState,
                                 V.d0_2 loadingState) {
        this.variant = 1;
        this.target = target;
        this.groupOrState = groupOrState;
        this.scope = scope;
        this.request = request;
        this.contactsState = contactsState;
        this.groupsState = groupsState;
        this.loadingState = loadingState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                V.d0_2 loadingState = this.loadingState;
                V.d0_2 state = (V.d0_2) this.groupOrState;
                Contact contact = (Contact) this.target;
                v4.y_2 scope = this.scope;
                PageRefreshRequest request = this.request;
                ContactDetailScreenKt.launchPingRequest(this.contactsState, this.groupsState, loadingState, state, contact, request, scope);
                v4.A_2.x(scope, null, null, new PttActiveLoader(2, null), 3);
                v4.A_2.x(scope, null, null, new BoardActiveLoader(2, null), 3);
                return X3.p_2.a;
            }
            // Any variant other than 0 lands here; the only such value a constructor sets is 1.
            default: {
                Group group = (Group) this.groupOrState;
                // A null group would fail here on getId, before the selection or refresh runs.
                int id = group.getId();
                ((GroupsViewModel) this.target).selectGroup(id);
                V.d0_2 groupsState = this.groupsState;
                V.d0_2 loadingState = this.loadingState;
                v4.y_2 scope = this.scope;
                PageRefreshRequest request = this.request;
                GroupScreenKt.refreshPage(this.contactsState, groupsState, loadingState, group, request, scope);
                v4.A_2.x(scope, null, null, new LoadPttSessionCoroutine(2, null), 3);
                v4.A_2.x(scope, null, null, new LoadBoardSessionsContinuation(2, null), 3);
                return X3.p_2.a;
            }
        }
    }
}
