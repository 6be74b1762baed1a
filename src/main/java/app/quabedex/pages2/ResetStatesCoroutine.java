/*
 * Coroutine body that, when clearAll is set, writes false into three state holders through
 * PingScreen helpers and null into a fourth. When clearAll is false it changes nothing. create
 * copies every captured field into a new instance bound to the supplied continuation, and invoke
 * runs that copy at once. There is no suspension point, so it completes in one pass.
 */
package app.quabedex.pages2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetStatesCoroutine extends SuspendLambda implements Function2 {
    public final boolean clearAll;
    public final V.d0_2 selectedState;
    public final V.d0_2 loadingState;
    public final V.d0_2 errorState;
    public final V.d0_2 refreshState;

    /**
     * Parameters are stored by position, whatever their names: the second goes to selectedState,
     * the third to loadingState, the fourth to errorState and the fifth to refreshState.
     */
    public ResetStatesCoroutine(boolean $clearSelection, V.d0_2 $this_field, V.d0_2 $forceErrorFlag, V.d0_2 $showTitleDialog, V.d0_2 $errorFlag, Continuation $completion) {
        super(2, $completion);
        this.clearAll = $clearSelection;
        this.selectedState = $this_field;
        this.loadingState = $forceErrorFlag;
        this.errorState = $showTitleDialog;
        this.refreshState = $errorFlag;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new ResetStatesCoroutine(this.clearAll, this.selectedState, this.loadingState, this.errorState, this.refreshState, $completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ResetStatesCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        O4.l_2.E($result);
        if (clearAll) {
            // Each of the first three holders goes through its own PingScreen writer, while
            // refreshState is set to null directly.
            PingScreen.writePanelState(this.selectedState, false);
            PingScreen.writeDialogState(this.loadingState, false);
            PingScreen.writeBoolState(this.errorState, false);
            this.refreshState.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
