/*
 * Refresh action for either a contact detail page or a group detail page; the constructor used
 * fixes kind as 0 for a contact or 1 for a group. The contact path calls
 * ContactDetailKt.requestPageRefresh with four states and the contact, then passes two coroutine
 * objects to v4.A_2.w on the scope. The group path first asks the GroupsViewModel to load the
 * group by its id, then calls GroupDetailScreenKt.launchPageRefresh with three states, then passes
 * two other coroutine objects to v4.A_2.w. Both paths return Unit.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.models.Contact;
import app.quabedex.models.Group;
import app.quabedex.services.PageRefreshRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class ContactRefreshLambda implements Function0 {
    public final int kind;
    /**
     * Holds the fourth state for kind 0 and the Group for kind 1, so the cast in invoke is correct
     * only for the matching kind.
     */
    public final Object payload;
    /**
     * Holds the Contact for kind 0 and the GroupsViewModel for kind 1.
     */
    public final Object owner;
    public final CoroutineScope scope;
    public final PageRefreshRequest refreshRequest;
    public final V.d0_2 firstState;
    public final V.d0_2 secondState;
    public final V.d0_2 thirdState;

    public ContactRefreshLambda(V.d0_2 mutableState, V.d0_2 mutableState2, V.d0_2 mutableState3, V.d0_2 mutableState4, Contact contact, PageRefreshRequest pageRefreshRequest, CoroutineScope coroutineScope) {
        this.kind = 0;
        this.scope = coroutineScope;
        this.owner = contact;
        this.refreshRequest = pageRefreshRequest;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.payload = mutableState4;
    }

    public ContactRefreshLambda(GroupsViewModel groupsViewModel, Group group, CoroutineScope coroutineScope, PageRefreshRequest pageRefreshRequest, V.d0_2 mutableState, V.d0_2 mutableState2, V.d0_2 mutableState3) {
        this.kind = 1;
        this.owner = groupsViewModel;
        this.payload = group;
        this.scope = coroutineScope;
        this.refreshRequest = pageRefreshRequest;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                Contact contact = (Contact) this.owner;
                // The states go in constructor order, with payload passed as the fourth, and the
                // refresh call comes before both coroutine handoffs.
                ContactDetailKt.requestPageRefresh(this.firstState, this.secondState, this.thirdState, (V.d0_2) this.payload, contact, this.refreshRequest, this.scope);
                v4.A_2.w(this.scope, null, null, new PttSessionLoader(2, null), 3);
                v4.A_2.w(this.scope, null, null, new LoadActiveSession(2, null), 3);
                return unit;
            default:
                Group group = (Group) this.payload;
                int id = group.getId();
                ((GroupsViewModel) this.owner).loadGroup(id);
                GroupDetailScreenKt.launchPageRefresh(this.firstState, this.secondState, this.thirdState, group, this.refreshRequest, this.scope);
                v4.A_2.w(this.scope, null, null, new LoadActiveSessions(2, null), 3);
                v4.A_2.w(this.scope, null, null, new LoadRosterSessions(2, null), 3);
                return unit;
        }
    }
}
