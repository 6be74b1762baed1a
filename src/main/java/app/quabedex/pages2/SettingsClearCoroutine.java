/*
 * A non-suspending coroutine body that reads a UiError from a mutable state. When an error is
 * present, it shows the error's message as a warning toast and then dismisses the view model's
 * notice. When the state holds null, the body has no effect, so relaunching it after the error is
 * cleared changes nothing.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.MutableState;
import app.api.errors.UiError;
import app.feedback.HistoryRetentionViewModel;
import app.quabedex.pages.ToastController;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SettingsClearCoroutine extends SuspendLambda implements Function2 {
    public final MutableState valueState;
    public final HistoryRetentionViewModel session;

    public SettingsClearCoroutine(MutableState valueState, HistoryRetentionViewModel session, Continuation continuation) {
        super(2, continuation);
        this.valueState = valueState;
        this.session = session;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        float section = SettingsDimens.spacing;
        // The cast requires the state to hold a UiError or null; any other value throws
        // ClassCastException.
        UiError error = (UiError) valueState.getValue();
        // The toast comes before the dismiss, and dismiss is always given null.
        if (error != null) { ToastController.INSTANCE.showWarning(error.message);session.notice.dismiss(null); }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Rebinds the same state and view model to the new completion for each launch.
        return new SettingsClearCoroutine(valueState, session, completion);
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        SettingsClearCoroutine coroutine = (SettingsClearCoroutine) create((CoroutineScope) value1, (Continuation) value2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }
}
