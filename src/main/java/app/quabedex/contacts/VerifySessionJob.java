/*
 * Suspendable check that a captured login session is still the one AuthMgr currently holds. invoke
 * builds a fresh job, runs its body and returns Unit, so the only visible outcome is whether it
 * throws. The body first calls ensureActive on the job's context, then returns only when the
 * captured session is non-null and is the same instance as AuthMgr's; a null session or any other
 * instance throws SessionExpiredException.
 */
package app.quabedex.contacts;

import app.coroutine.Continuation;
import app.quabedex.coroutine.SuspendLambda;
import app.quabedex.services.AuthMgr;
import app.quabedex.services.AuthSession;
import functions.Function1;
import runtime.Unit;
import support.ContactIcons;
import tasks.CoroutineLauncher;

public final class VerifySessionJob extends SuspendLambda implements Function1 {
    public final AuthSession session;
    public final com.google.crypto.tink.internal.r_2 sessionStore;

    public VerifySessionJob(AuthSession authSession, com.google.crypto.tink.internal.r_2 store, Continuation continuation) {
        super(1, continuation);
        this.session = authSession;
        this.sessionStore = store;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new VerifySessionJob(this.session, this.sessionStore, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        VerifySessionJob verifySessionJob = (VerifySessionJob) create((Continuation) obj);
        Unit unit = Unit.INSTANCE;
        verifySessionJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ContactIcons.throwOnFailure(obj);
        CoroutineLauncher.ensureActive(getContext());
        AuthSession expected = this.session;
        if (expected != null) {
            Object stored = this.sessionStore.e;
            // Identity is compared, not equals, so an equal but distinct session object still
            // fails.
            if (AuthMgr.INSTANCE.getSession$app_directRelease() == expected) {
                return Unit.INSTANCE;
            }
        }
        throw new SessionExpiredException("原登入已退休");
    }
}
