/*
 * Bundles three contact and page actions behind one no-argument callback, with kind choosing the
 * body and first, second and third reinterpreted per kind. Kind 0 confirms an identity key for a
 * contact's safe id through ContactsViewModel; kind 1 calls q0.l_2.a on first and stores a
 * PendingContact in a state holder; other kinds pass a page's group id to
 * GroupPageActions.security.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.ContactsViewModel;
import app.quabedex.models.Contact;
import app.quabedex.models.Page;
import app.quabedex.models.PendingContact;
import app.quabedex.security.IdentityPublicKey;
import app.quabedex.services.GroupPageActions;

public final class ContactActionLambda implements l4.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ContactActionLambda(Object first, Object second, Object third, int dispatch) { this.kind = dispatch; this.first = first; this.second = second; this.third = third; }

    @Override public Object invoke() {
        X3.p_2 unit = X3.p_2.a;
        Object first = this.first; Object third = this.third; Object second = this.second;
        switch (kind) { case 0: { IdentityPublicKey key = (IdentityPublicKey) first;
                // With no key there is nothing to confirm, so the action returns without calling
                // the view model.
                if (key != null) {
                   String sid = ((Contact) third).getSafeId();
                   ContactsViewModel defaultModel = ContactsViewModel.DEFAULT;
                   ContactVerifyHandler handler = new ContactVerifyHandler(13);
                   ((ContactsViewModel) second).confirmIdentity(key, sid, handler);
                }
                return unit; }
case 1: { q0.l_2.a((q0.l_2) first); int noStyle = ContactScreensKt.NoStyleFlag; ((V.d0_2) third).setValue((PendingContact) second); return unit; }
// Reached for every kind other than 0 and 1.
default: { Long gid = null;
             Integer groupId = ((Page) second).getGroupId();
             // A page without a group id leaves gid null, so security receives null; a group id of
             // 42 arrives as 42L.
             if (groupId != null) gid = (long) groupId;
             l4.a_2 handler = (l4.a_2) third;
             ((GroupPageActions) first).security(gid, handler);
             return unit; } }
    }
}
