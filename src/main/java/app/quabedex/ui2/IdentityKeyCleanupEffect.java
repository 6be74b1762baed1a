/*
 * Coroutine body that reads a UiError from a shared state holder. If one is present, it shows the
 * error's text as a warning through MessageBanner and then sets the view model's codeState to
 * null. invoke makes a fresh copy through create and runs it without suspending.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.HistoryRetentionViewModel;
import app.quabedex.ui.MessageBanner;
import app.error.UiError;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class IdentityKeyCleanupEffect extends SuspendLambda implements Function2 {
    public final HistoryRetentionViewModel $boardRepository;
    /**
     * Read with getValue() each time the body runs and cast to UiError; any other type of value
     * throws ClassCastException.
     */
    public final V.d0_2 $valueState;

    public IdentityKeyCleanupEffect(V.d0_2 valueState, HistoryRetentionViewModel historyRetentionViewModel, Continuation continuation) {
        super(2, continuation);
        this.$valueState = valueState;
        this.$boardRepository = historyRetentionViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new IdentityKeyCleanupEffect(this.$valueState, this.$boardRepository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((IdentityKeyCleanupEffect) create((CoroutineScope)obj, (Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        float spacing = BoardDialogs.dialogSpacing;
        UiError value = (UiError)this.$valueState.getValue();
        // A null value means there is no error: no banner is shown and codeState is left
        // untouched.
        if (value != null) {
            y4.I_2 messages = MessageBanner.messages;
            MessageBanner.showWarning(value.text);
            // Runs after showWarning, so an exception thrown there leaves codeState unchanged.
            this.$boardRepository.codeState.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
