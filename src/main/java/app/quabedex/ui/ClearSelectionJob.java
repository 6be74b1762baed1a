/*
 * Coroutine body that, when the captured active flag is set, closes the contact form dialog and
 * clears both the selected call sign and the open detail. invoke builds a fresh job with the same
 * flag and three state holders through create and runs invokeSuspend once. Nothing suspends, so
 * all the work finishes within that call.
 */
package app.quabedex.ui;

import app.compose.MutableValue;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearSelectionJob extends SuspendLambda implements Function2 {
    public final MutableValue $detailOpenState;
    public final MutableValue $formOpenState;
    public final boolean $isActive;
    public final MutableValue $selectedCallSignState;

    /**
     * The flag is fixed at construction; the state holders are kept by reference, so the writes
     * below reach the same holders the caller reads.
     */
    public ClearSelectionJob(boolean z, MutableValue formOpenState, MutableValue selectedCallSignState, MutableValue detailOpenState, Continuation continuation) {
        super(2, continuation);
        this.$isActive = z;
        this.$formOpenState = formOpenState;
        this.$selectedCallSignState = selectedCallSignState;
        this.$detailOpenState = detailOpenState;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        MutableValue selectedCallSignState = this.$selectedCallSignState;
        MutableValue detailOpenState = this.$detailOpenState;
        return new ClearSelectionJob(this.$isActive, this.$formOpenState, selectedCallSignState, detailOpenState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation continuation2 = (Continuation) continuation;
        ClearSelectionJob clearSelectionJob = (ClearSelectionJob) create((CoroutineScope) scope, continuation2);
        Unit unit = Unit.INSTANCE;
        clearSelectionJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // When the flag is false nothing changes; otherwise the dialog is closed first, and then
        // the call sign and detail are set to null.
        if (this.$isActive) {
            ContactDetailScreenKt.setDialogOpen(this.$formOpenState, false);
            this.$selectedCallSignState.setValue(null);
            this.$detailOpenState.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
