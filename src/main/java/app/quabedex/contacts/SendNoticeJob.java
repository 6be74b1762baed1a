/*
 * Suspendable job that applies a text change to one contact entry of a ContactsViewModel. create
 * copies host, key and text into a new job, and invoke runs that job's body at once and returns
 * Unit. The body wraps the text in a TaggedAction built with the constant 17 and passes it, with
 * the key, to ContactsViewModel.updateContactInList.
 */
package app.quabedex.contacts;

import R.TaggedAction;
import app.coroutine.Continuation;
import app.quabedex.coroutine.SuspendLambda;
import functions.Function2;
import runtime.Unit;
import support.ContactIcons;

public final class SendNoticeJob extends SuspendLambda implements Function2 {
    public final ContactsViewModel host;
    public final String key;
    public final String text;

    public SendNoticeJob(ContactsViewModel contactsViewModel, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.host = contactsViewModel;
        this.key = str;
        this.text = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.key;
        String str2 = this.text;
        return new SendNoticeJob(this.host, str, str2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be Unit or null, or the cast throws ClassCastException; its
        // value is otherwise not used.
        SendNoticeJob sendNoticeJob = (SendNoticeJob) create((Unit) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        sendNoticeJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ContactIcons.throwOnFailure(obj);
        TaggedAction taggedAction = new TaggedAction(this.text, 17);
        ContactsViewModel.updateContactInList(this.host, this.key, taggedAction);
        return Unit.INSTANCE;
    }
}
