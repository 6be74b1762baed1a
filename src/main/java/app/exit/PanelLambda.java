/*
 * Restart body that calls ExitAlertKt.ExitAlert again with the title, sizes, flags, claim, click
 * callback and modifier captured at creation, so a recomposition repeats the call with the same
 * inputs.
 */
package app.exit;

/** Recompose body that delegates to {@link ExitAlertKt#ExitAlert}. */
public final class PanelLambda implements l4.e_2 {

    public final String title;
    public final float elevation;
    public final float radius;
    public final boolean enabled;
    public final boolean dismissable;
    public final ZoneClaim claim;
    public final l4.a_2 onClick;
    public final l0.n_2 modifier;

    public PanelLambda(String title, float elevation, float radius, boolean enabled, boolean dismissable, ZoneClaim claim, l4.a_2 onClick, l0.n_2 modifier, int flags) {
        this.title = title;
        this.elevation = elevation;
        this.radius = radius;
        this.enabled = enabled;
        this.dismissable = dismissable;
        this.claim = claim;
        this.onClick = onClick;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerObj, Object iObj) {
        V.l_2 composer = (V.l_2) composerObj;
        ((Integer) iObj).intValue();
        // The Integer argument is unboxed and not used further; the changed flags passed on come
        // from V.r_2.I(1).
        int $changed = V.r_2.I(1);
        ExitAlertKt.ExitAlert(title, elevation, radius, enabled, dismissable, claim, onClick, modifier, composer, $changed);
        return X3.p_2.a;
    }
}
