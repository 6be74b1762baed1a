/*
 * Suspendable job that forwards one string to the onSelect callback of a PresenterHost. create
 * stores the incoming argument on a new job, and invoke casts it to String, builds that job, runs
 * the body and returns Unit. In PresenterHost, onSelect hands the string to
 * AuthMgr.updateNickname.
 */
package app.quabedex.contacts;

import app.coroutine.Continuation;
import app.quabedex.coroutine.SuspendLambda;
import functions.Function2;
import runtime.Unit;
import support.ContactIcons;

public final class ForwardStringJob extends SuspendLambda implements Function2 {
    public Object input;
    public final PresenterHost owner;

    public ForwardStringJob(PresenterHost presenterHost, Continuation continuation) {
        super(2, continuation);
        this.owner = presenterHost;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ForwardStringJob forwardStringJob = new ForwardStringJob(this.owner, continuation);
        forwardStringJob.input = obj;
        return forwardStringJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ForwardStringJob forwardStringJob = (ForwardStringJob) create((String) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        forwardStringJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ContactIcons.throwOnFailure(obj);
        String str = (String) this.input;
        // A null input is passed to onSelect as null.
        this.owner.onSelect.invoke(str);
        return Unit.INSTANCE;
    }
}
