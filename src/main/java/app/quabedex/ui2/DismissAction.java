/*
 * No-argument action that resets the selected contact and the pending friend-request action by
 * passing null to ContactScreensKt.setSelectedContact. It then calls refreshContacts on the
 * ContactsViewModel. Both switch branches run identical steps, so the variant value does not
 * change the outcome.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.ContactsViewModel;

public final class DismissAction implements l4.a_2 {
    public final int variant;
    public final ContactsViewModel $viewModel;
    public final V.d0_2 $selectedContact;
    public final V.d0_2 $pendingFriendRequestAction;

    public DismissAction(ContactsViewModel contactsViewModel, V.d0_2 selectedContact, V.d0_2 pendingFriendRequestAction, int i) {
        this.variant = i;
        this.$viewModel = contactsViewModel;
        this.$selectedContact = selectedContact;
        this.$pendingFriendRequestAction = pendingFriendRequestAction;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The selection is reset before refreshContacts is called, in both branches.
                ContactScreensKt.setSelectedContact(this.$selectedContact, this.$pendingFriendRequestAction, null);
                this.$viewModel.refreshContacts();
                return X3.p_2.a;
            default:
                ContactScreensKt.setSelectedContact(this.$selectedContact, this.$pendingFriendRequestAction, null);
                this.$viewModel.refreshContacts();
                return X3.p_2.a;
        }
    }
}
