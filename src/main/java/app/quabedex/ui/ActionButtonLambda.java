/*
 * Draws the inside of an action button from three fixed values. While loading is true it emits
 * R.a3_2 at size 24 in color s0.s_2.d; otherwise it emits R.j1_2 with the stored icon sized to
 * iconSize. Each invoke picks the branch again from the current field values.
 */
package app.quabedex.ui;

public final class ActionButtonLambda implements l4.e_2 {
    public final boolean loading;
    public final y0.f_2 icon;
    public final int iconSize;

    public ActionButtonLambda(boolean z, y0.f_2 icon, int i) {
        this.loading = z;
        this.icon = icon;
        this.iconSize = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;
        // The body runs unless the low two bits of the second argument equal 2 and F() on the
        // composer returns true; in that case only W() is called and nothing is emitted.
        if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer).F()) {
            l0.n_2 companion = l0.n_2.a;
            boolean z = this.loading;
            if (z) {
                V.J_2 composerImpl = (V.J_2) composer;
                // Each branch opens its own c0 key and closes it with q(false); keep each pair
                // matched when editing a branch.
                composerImpl.c0(-13805001);
                R.a3_2.a(t.l0_2.k(companion, 24), s0.s_2.d, 2, 0L, 0, 0.0F, composerImpl, 438, 56);
                composerImpl.q(false);
            } else {
                V.J_2 composerImpl = (V.J_2) composer;
                composerImpl.c0(-13802029);
                l0.q_2 sizeModifier = t.l0_2.k(companion, this.iconSize);
                R.j1_2.a(this.icon, null, sizeModifier, 0L, composerImpl, 48, 8);
                composerImpl.q(false);
            }
        } else {
            ((V.J_2) composer).W();
        }
        return X3.p_2.a;
    }
}
