/*
 * Suspend lambda that asks a GroupsViewModel to reload contacts when a flag captured at
 * construction is true, and does nothing otherwise. create copies both captured values into a new
 * instance bound to the given continuation. invoke runs that copy's body at once and returns Unit.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.GroupsViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConditionalActionCoroutine extends SuspendLambda implements Function2 {
    public final boolean shouldRun;
    public final GroupsViewModel target;

    public ConditionalActionCoroutine(boolean shouldRun, GroupsViewModel groupsViewModel, Continuation continuation) {
        super(2, continuation);
        this.shouldRun = shouldRun;
        this.target = groupsViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConditionalActionCoroutine(this.shouldRun, this.target, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A new instance is made on every call, so the captured flag and view model carry over,
        // but the receiver's continuation does not.
        ConditionalActionCoroutine conditionalActionCoroutine = (ConditionalActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        conditionalActionCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons.COROUTINE_SUSPENDED.getClass();
        X2.c_2.I(obj);
        if (this.shouldRun) {
            this.target.reloadContacts();
        }
        return Unit.INSTANCE;
    }
}
