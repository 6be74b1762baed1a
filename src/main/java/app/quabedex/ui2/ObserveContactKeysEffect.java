/*
 * Coroutine body that hands every contact in the captured state holder to ContactKeyTrustStore,
 * passing its safe id and its identity key. create copies the holder into a new instance, and
 * invoke runs invokeSuspend on it once, reading the list as it stands at that moment.
 */
package app.quabedex.ui2;

import app.quabedex.models.Contact;
import app.quabedex.security.ContactKeyTrustStore;

import java.util.List;

public final class ObserveContactKeysEffect extends d4.i_2 implements l4.e_2 {

    public final V.d0_2 $contactsState$delegate;

    public ObserveContactKeysEffect(V.d0_2 mutableState, b4.c_2 continuation) {
        super(2, continuation);
        this.$contactsState$delegate = mutableState;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new ObserveContactKeysEffect(this.$contactsState$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ObserveContactKeysEffect) create((v4.y_2) obj, (b4.c_2) obj2)).invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        int flags = ContactScreensKt.NoStyleFlag;

        // An empty list does nothing. Each run passes every listed contact to observe again, so a
        // contact present across several runs is observed each time.
        for (Contact contact : (List<Contact>) this.$contactsState$delegate.getValue()) {
            ContactKeyTrustStore.INSTANCE.observe(contact.getSafeId(), contact.getIdentityKey());
        }
        return X3.p_2.a;
    }
}
