/*
 * Calls ContactsHomeKt.ContactsHome with eight captured arguments, the composer and fixed flags
 * whenever it is invoked with a composer and an Integer. Both kind branches take the same steps,
 * so the kind value does not change the result. The changed value given to the constructor is not
 * stored, and the flags passed on always come from V.r_2.I(1572865).
 */
package app.quabedex.ui2;

import app.quabedex.contacts.ContactsViewModel;
import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.contacts.PagesViewModel;
import app.quabedex.services.GroupSecurityNavigation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GroupRequestComposableLambda implements Function2 {
    public final int kind;
    public final GroupsViewModel groupsViewModel;
    public final ContactsViewModel contactsViewModel;
    public final PagesViewModel pagesViewModel;
    /**
     * Passed to ContactsHome as its fourth argument; no range is checked here.
     */
    public final int tabIndex;
    public final l0.q_2 modifier;
    /**
     * Passed to ContactsHome as is, including when it is null.
     */
    public final GroupSecurityNavigation.Request request;
    public final l4.c_2 onResult;
    /**
     * Passed as the last argument before the composer.
     */
    public final boolean enabled;

    public GroupRequestComposableLambda(GroupsViewModel groupsViewModel, ContactsViewModel contactsViewModel, PagesViewModel pagesViewModel, int tabIndex, l0.q_2 modifier, GroupSecurityNavigation.Request request, l4.c_2 onResult, boolean enabled, int changed, int kind) {
        this.kind = kind;
        this.groupsViewModel = groupsViewModel;
        this.contactsViewModel = contactsViewModel;
        this.pagesViewModel = pagesViewModel;
        this.tabIndex = tabIndex;
        this.modifier = modifier;
        this.request = request;
        this.onResult = onResult;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int updateChangedFlags;
        switch (this.kind) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                ((Integer) obj2).getClass();
                // Both branches use the same constant, so the caller's own flags never reach
                // ContactsHome.
                updateChangedFlags = V.r_2.I(1572865);
                PagesViewModel pagesViewModel = this.pagesViewModel;
                l4.c_2 onResult = this.onResult;
                boolean enabled = this.enabled;
                ContactsHomeKt.ContactsHome(this.groupsViewModel, this.contactsViewModel, pagesViewModel, this.tabIndex, this.modifier, this.request, onResult, enabled, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                ((Integer) obj2).getClass();
                updateChangedFlags = V.r_2.I(1572865);
                PagesViewModel pagesViewModel2 = this.pagesViewModel;
                l4.c_2 onResult2 = this.onResult;
                boolean enabled2 = this.enabled;
                ContactsHomeKt.ContactsHome(this.groupsViewModel, this.contactsViewModel, pagesViewModel2, this.tabIndex, this.modifier, this.request, onResult2, enabled2, composer2, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
