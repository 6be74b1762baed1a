/*
 * A coroutine body that shows a pending error message. It reads the message state, and when a
 * message is present it shows it as a warning toast and then clears the view model's message
 * state. create gives each run its own copy bound to a new continuation, and invoke builds that
 * copy and runs it straight away. There is no suspension point, so each run completes in one step.
 */
package app.quabedex.ui;

import app.exit.ToastController;
import app.quabedex.contacts.HistoryRetentionViewModel;
import continuations.Continuation;
import coroutines.SuspendLambdaBase;
import functions.BinaryFunction;
import lang.UnitValue;
import results.ResultUtils;
import runtime.MutableState2;
import tasks.CoroutineScope;

public final class ErrorMessageEffect extends SuspendLambdaBase implements BinaryFunction {
    public final MutableState2 $message;
    public final HistoryRetentionViewModel $dialogState;

    public ErrorMessageEffect(MutableState2 mutableState2, HistoryRetentionViewModel historyRetentionViewModel, Continuation continuation) {
        super(2, continuation);
        this.$message = mutableState2;
        this.$dialogState = historyRetentionViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ErrorMessageEffect) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ErrorMessageEffect(this.$message, this.$dialogState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value handed in is a failure result, before any UI work happens.
        ResultUtils.throwOnFailure(obj);
        String str = (String) this.$message.getValue();
        // A null message means there is nothing to show, so both the toast and the reset are
        // skipped.
        if (str != null) {
            ToastController.showWarning(str);
            this.$dialogState.messageState.setValue(null);
        }
        return UnitValue.INSTANCE;
    }
}
