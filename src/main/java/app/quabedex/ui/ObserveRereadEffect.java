/*
 * A coroutine body with no suspension point that asks the view model's repository for a reread
 * each time it runs, then finishes with the unit value. invoke makes a fresh instance through
 * create with the given continuation and runs it at once.
 */
package app.quabedex.ui;

import app.quabedex.contacts.HistoryRetentionViewModel;
import continuations.Continuation;
import coroutines.SuspendLambdaBase;
import functions.BinaryFunction;
import lang.UnitValue;
import results.ResultUtils;
import tasks.CoroutineScope;

public final class ObserveRereadEffect extends SuspendLambdaBase implements BinaryFunction {
    public final HistoryRetentionViewModel $dialogState;

    public ObserveRereadEffect(HistoryRetentionViewModel historyRetentionViewModel, Continuation continuation) {
        super(2, continuation);
        this.$dialogState = historyRetentionViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ObserveRereadEffect) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ObserveRereadEffect(this.$dialogState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure delivered as the resume value is rethrown before the repository is reached.
        ResultUtils.throwOnFailure(obj);
        this.$dialogState.repository.requestReread();
        return UnitValue.INSTANCE;
    }
}
