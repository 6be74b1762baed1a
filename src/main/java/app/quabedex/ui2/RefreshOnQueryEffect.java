/*
 * Coroutine body that may reset the search on the given ContactsViewModel depending on the
 * captured query state. create copies the view model and the state holder into a new instance, and
 * invoke runs its invokeSuspend once with the query as it stands at that moment.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.ContactsViewModel;

public final class RefreshOnQueryEffect extends d4.i_2 implements l4.e_2 {

    public final ContactsViewModel controller;
    public final V.d0_2 queryState$delegate;

    public RefreshOnQueryEffect(ContactsViewModel contactsViewModel, V.d0_2 mutableState, b4.c_2 continuation) {
        super(2, continuation);
        this.controller = contactsViewModel;
        this.queryState$delegate = mutableState;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new RefreshOnQueryEffect(this.controller, this.queryState$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshOnQueryEffect) create((v4.y_2) obj, (b4.c_2) obj2)).invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        int flags = ContactScreensKt.NoStyleFlag;

        // resetSearch runs only when t4.f_2.C returns true for the current query. Any other query
        // leaves the search untouched.
        if (t4.f_2.C((String) this.queryState$delegate.getValue())) {
            this.controller.resetSearch();
        }

        return X3.p_2.a;
    }
}
