/*
 * Draws PendingPageUi.PendingPageSection with the captured enabled flag and flags from V.r_2.I(7).
 * Both switch branches make the same call, so kind never changes the output.
 */
package app.exit;

public final class ScreenDelegate implements l4.e_2 {
    public final int kind;
    public final boolean enabled;

    /**
     * The second argument is not stored.
     */
    public ScreenDelegate(boolean enabled, int ignored, int kind) {
        this.kind = kind;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object target, Object changed) {
        int kind = this.kind;
        V.l_2 composer = (V.l_2) target;
        ((Integer) changed).getClass();
        switch (kind) {
            case 0:
                {
                    int flags = V.r_2.I(7);
                    PendingPageUi.PendingPageSection(enabled, composer, flags);
                    return X3.p_2.a;
                }
            default:
                {
                    int flags = V.r_2.I(7);
                    PendingPageUi.PendingPageSection(enabled, composer, flags);
                    return X3.p_2.a;
                }
        }
    }
}
