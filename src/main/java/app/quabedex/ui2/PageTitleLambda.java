/*
 * Draws the stored label as text through R.S4_2.b. It uses the o style read from the R.n5.a local
 * and a modifier built by t.d_2.y from 8 and 4. Both values of $r8$classId take identical steps.
 */
package app.quabedex.ui2;

public final class PageTitleLambda implements l4.e_2 {
    public final String $label;
    public final int $r8$classId;
    /**
     * Passed unchanged as the third argument of R.S4_2.b, right after the label and modifier.
     */
    public final long $timeout;

    public PageTitleLambda(String label, int classId, long timeout) {
        this.$r8$classId = classId;
        this.$label = label;
        this.$timeout = timeout;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0:
                V.l_2 composer = (V.l_2) composerArg;
                // When the low two bits of the flag equal 2 and F() returns true, W() is called
                // and the text is not drawn; any other flag value draws it.
                if ((((Number) changedArg).intValue() & 3) == 2) {
                    V.J_2 skippingComposer = (V.J_2) composer;
                    if (skippingComposer.F()) {
                        skippingComposer.W();
                        return X3.p_2.a;
                    }
                }
                V.a1_2 styleLocal = R.n5.a;
                V.J_2 composerImpl = (V.J_2) composer;
                // The style is looked up through k on each run that is not skipped, rather than
                // kept in the lambda.
                W0.O textStyle = ((R.m5) composerImpl.k(styleLocal)).o;
                l0.q_2 modifier = t.d_2.y(l0.n_2.a, 8, 4);
                R.S4_2.b(this.$label, modifier, this.$timeout, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, textStyle, composerImpl, 48, 0, 131064);
                return X3.p_2.a;
            default:
                V.l_2 composer2 = (V.l_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2) {
                    V.J_2 skippingComposer2 = (V.J_2) composer2;
                    if (skippingComposer2.F()) {
                        skippingComposer2.W();
                        return X3.p_2.a;
                    }
                }
                V.a1_2 styleLocal2 = R.n5.a;
                V.J_2 composerImpl2 = (V.J_2) composer2;
                W0.O textStyle2 = ((R.m5) composerImpl2.k(styleLocal2)).o;
                l0.q_2 modifier2 = t.d_2.y(l0.n_2.a, 8, 4);
                R.S4_2.b(this.$label, modifier2, this.$timeout, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, textStyle2, composerImpl2, 48, 0, 131064);
                return X3.p_2.a;
        }
    }
}
