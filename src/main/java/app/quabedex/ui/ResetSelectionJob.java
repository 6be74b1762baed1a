/*
 * Coroutine body that, while the captured active flag is set, hides the group sheet and the detail
 * dialog, clears the detail loading flag and sets the detail error to null. invoke builds a fresh
 * job holding the same flag and four state holders through create and runs invokeSuspend once.
 * There is no suspension point, so all writes happen within that call.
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

public final class ResetSelectionJob extends SuspendLambda implements Function2 {
    public final MutableValue $detailErrorState;
    public final MutableValue $detailLoadingState;
    public final MutableValue $detailOpenState;
    public final MutableValue $formOpenState;
    public final boolean $isActive;

    /**
     * All four state holders are kept by reference, so the writes land in the states the screen
     * reads.
     */
    public ResetSelectionJob(boolean z, MutableValue formOpenState, MutableValue detailOpenState, MutableValue detailLoadingState, MutableValue detailErrorState, Continuation continuation) {
        super(2, continuation);
        this.$isActive = z;
        this.$formOpenState = formOpenState;
        this.$detailOpenState = detailOpenState;
        this.$detailLoadingState = detailLoadingState;
        this.$detailErrorState = detailErrorState;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        MutableValue detailLoadingState = this.$detailLoadingState;
        MutableValue detailErrorState = this.$detailErrorState;
        return new ResetSelectionJob(this.$isActive, this.$formOpenState, this.$detailOpenState, detailLoadingState, detailErrorState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation continuation2 = (Continuation) continuation;
        // invoke returns Unit whatever invokeSuspend yields.
        ResetSelectionJob resetSelectionJob = (ResetSelectionJob) create((CoroutineScope) scope, continuation2);
        Unit unit = Unit.INSTANCE;
        resetSelectionJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // With the flag false nothing is written; otherwise the visibility helpers run before the
        // loading and error states are reset.
        if (this.$isActive) {
            GroupScreenKt.setSheetVisible(this.$formOpenState, false);
            GroupScreenKt.setDialogVisible(this.$detailOpenState, false);
            this.$detailLoadingState.setValue(Boolean.FALSE);
            this.$detailErrorState.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
