/*
 * Restart body that calls PendingPageUi.CountdownText again with the captured anchor id and
 * enabled flag; the Integer argument is unboxed, but the changed flags come from V.r_2.I(1).
 */
package app.exit;

/** Recompose body that delegates to {@link PendingPageUi#CountdownText}. */
public final class SnapLambda implements l4.e_2 {

    public final long anchorId;
    public final boolean enabled;

    public SnapLambda(long anchorId, boolean enabled, int flags) {
        this.anchorId = anchorId;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerObj, Object iObj) {
        V.l_2 composer = (V.l_2) composerObj;
        ((Integer) iObj).intValue();
        int $changed = V.r_2.I(1);
        PendingPageUi.CountdownText(anchorId, enabled, composer, $changed);
        return X3.p_2.a;
    }
}
