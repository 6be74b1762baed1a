/*
 * A job that walks the contact list held in contactsState and hands each contact's safe id and
 * identity key to ContactKeyTrustStore.INSTANCE.observe. invoke makes a fresh copy through create
 * and runs its body at once, so the list is read when the job runs.
 */
package app.quabedex.ui;

import app.quabedex.models.Contact;
import app.quabedex.security.ContactKeyTrustStore;

import java.util.List;

// Records each listed contact's identity key in the trust store.
public final class ContactKeySyncJob extends d4.i_2 implements l4.e_2 {
    public final V.d0_2 contactsState;

    public ContactKeySyncJob(V.d0_2 contactsState,
                             b4.c_2 continuation) {
        super(2, continuation);
        this.contactsState = contactsState;
    }

    @Override
    public final b4.c_2 create(Object obj,
                               b4.c_2 continuation) {
        return new ContactKeySyncJob(this.contactsState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ContactKeySyncJob contactKeySyncJob = (ContactKeySyncJob) create((v4.y_2) obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        contactKeySyncJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.O(obj);
        int i = ContactCardScreens.value;
        // The state value is cast unchecked to List<Contact>. An empty list makes no observe
        // calls, and a list of three contacts makes three, in list order.
        for (Contact contact : (List<Contact>) this.contactsState.getValue()) {
            ContactKeyTrustStore.INSTANCE.observe(contact.getSafeId(), contact.getIdentityKey());
        }
        return X3.p_2.a;
    }
}
