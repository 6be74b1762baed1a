/*
 * A job that, when its shouldReset flag is true, clears a toggled state through
 * BoardScreenKt.setFlag and sets six other states to false. invoke builds a fresh copy with
 * create, copying every field, and runs the body on it at once; when shouldReset is false, the
 * body changes nothing.
 */
package app.quabedex.ui;

// Clears the screen's flags when the reset condition holds.
public final class ResetStatesJob extends d4.i_2 implements l4.e_2 {
    /**
     * Fixed at construction, so the decision uses the value the caller had when the job was
     * created, not when it runs.
     */
    public final boolean shouldReset;
    public final V.d0_2 toggledState;
    public final V.d0_2 firstFlag;
    public final V.d0_2 secondFlag;
    public final V.d0_2 thirdFlag;
    public final V.d0_2 fourthFlag;
    public final V.d0_2 fifthFlag;
    public final V.d0_2 sixthFlag;

    public ResetStatesJob(boolean shouldReset, V.d0_2 toggledState, V.d0_2 firstFlag,
                          V.d0_2 secondFlag, V.d0_2 thirdFlag, V.d0_2 fourthFlag,
                          V.d0_2 fifthFlag, V.d0_2 sixthFlag, b4.c_2 continuation) {
        super(2, continuation);
        this.shouldReset = shouldReset;
        this.toggledState = toggledState;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
        this.sixthFlag = sixthFlag;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        V.d0_2 thirdFlag = this.thirdFlag;
        V.d0_2 fourthFlag = this.fourthFlag;
        return new ResetStatesJob(this.shouldReset, this.toggledState, this.firstFlag, this.secondFlag, thirdFlag, fourthFlag, this.fifthFlag, this.sixthFlag, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResetStatesJob resetStatesJob = (ResetStatesJob) create((v4.y_2) obj, (b4.c_2) obj2);
        X3.p_2 unitValue = X3.p_2.a;
        resetStatesJob.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.O(obj);
        if (this.shouldReset) {
            // The toggled state goes through BoardScreenKt.setFlag rather than a direct setValue,
            // and it is cleared before the six plain flags.
            BoardScreenKt.setFlag(this.toggledState, false);
            // One Boolean.FALSE is shared by all six writes.
            Boolean b = Boolean.FALSE;
            this.firstFlag.setValue(b);
            this.secondFlag.setValue(b);
            this.thirdFlag.setValue(b);
            this.fourthFlag.setValue(b);
            this.fifthFlag.setValue(b);
            this.sixthFlag.setValue(b);
        }
        return X3.p_2.a;
    }
}
