/*
 * A job that, when a TixOpenRequest is present, sets six flag states to false, clears toggledState
 * through BoardScreenKt.setFlag and finally sets openState to true. invoke builds a fresh copy
 * through create with every field and runs the body at once; a null request leaves every state as
 * it was.
 */
package app.quabedex.ui;

import app.quabedex.services.TixOpenRequest;

// When a tix open request arrives, closes the other panels and opens the tix one.
public final class ResetTixStatesJob extends d4.i_2 implements l4.e_2 {
    /**
     * Only tested for null; none of its contents are read here.
     */
    public final TixOpenRequest request;
    public final V.d0_2 firstFlag;
    public final V.d0_2 secondFlag;
    public final V.d0_2 thirdFlag;
    public final V.d0_2 toggledState;
    public final V.d0_2 fourthFlag;
    public final V.d0_2 fifthFlag;
    public final V.d0_2 sixthFlag;
    public final V.d0_2 openState;

    public ResetTixStatesJob(TixOpenRequest request, V.d0_2 firstFlag,
                             V.d0_2 secondFlag, V.d0_2 thirdFlag,
                             V.d0_2 toggledState, V.d0_2 fourthFlag,
                             V.d0_2 fifthFlag, V.d0_2 sixthFlag,
                             V.d0_2 openState, b4.c_2 continuation) {
        super(2, continuation);
        this.request = request;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.toggledState = toggledState;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
        this.sixthFlag = sixthFlag;
        this.openState = openState;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        V.d0_2 sixthFlag = this.sixthFlag;
        V.d0_2 openState = this.openState;
        return new ResetTixStatesJob(this.request, this.firstFlag, this.secondFlag, this.thirdFlag, this.toggledState, this.fourthFlag, this.fifthFlag, sixthFlag, openState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResetTixStatesJob resetTixStatesJob = (ResetTixStatesJob) create((v4.y_2) obj, (b4.c_2) obj2);
        X3.p_2 unitValue = X3.p_2.a;
        resetTixStatesJob.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.O(obj);
        // Any non-null request triggers the full reset, so two requests in a row leave the same
        // final states.
        if (this.request != null) {
            Boolean b = Boolean.FALSE;
            this.firstFlag.setValue(b);
            this.secondFlag.setValue(b);
            this.thirdFlag.setValue(b);
            // Here the toggled state is cleared between the third and fourth flags, whereas
            // ResetStatesJob clears it first.
            BoardScreenKt.setFlag(this.toggledState, false);
            this.fourthFlag.setValue(b);
            this.fifthFlag.setValue(b);
            this.sixthFlag.setValue(b);
            // openState is written last, after every other state has been set to false.
            this.openState.setValue(Boolean.TRUE);
        }
        return X3.p_2.a;
    }
}
