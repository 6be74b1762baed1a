/*
 * A job that reads the current search query text and, when t4.f_2.q0 accepts it, calls resetState
 * on the contacts view model. invoke builds a fresh copy through create, carrying over both
 * fields, and runs invokeSuspend on it at once, so each call checks the query as it stands at that
 * moment.
 */
package app.quabedex.ui;

import app.quabedex.contacts.ContactsViewModel;

// Resets the contact search once the query is blank.
public final class ClearSearchOnBlankJob extends d4.i_2 implements l4.e_2 {
    public final ContactsViewModel contactsViewModel;
    public final V.d0_2 queryState;

    public ClearSearchOnBlankJob(ContactsViewModel contactsViewModel, V.d0_2 queryState,
                                 b4.c_2 continuation) {
        super(2, continuation);
        this.contactsViewModel = contactsViewModel;
        this.queryState = queryState;
    }

    @Override
    public final b4.c_2 create(Object obj,
                               b4.c_2 continuation) {
        return new ClearSearchOnBlankJob(this.contactsViewModel, this.queryState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearSearchOnBlankJob clearSearchOnBlankJob = (ClearSearchOnBlankJob) create((v4.y_2) obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        clearSearchOnBlankJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.O(obj);
        int i = ContactCardScreens.value;
        // The query is read when the body runs, not when the job is built, and is cast to String
        // before the check.
        if (t4.f_2.q0((String) this.queryState.getValue())) {
            this.contactsViewModel.resetState();
        }
        return X3.p_2.a;
    }
}
