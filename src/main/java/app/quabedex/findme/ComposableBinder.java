/*
 * Binds a state object and two resource ids to one of two composable render functions, chosen by
 * mode, so they can be called later with just a composer and an integer. Mode 0 calls
 * AlertLocationMapKt.rerunAlertMapShield, and every other mode calls
 * IdentityKeyViewsKt.renderOwnKeyCard, with the same stored arguments.
 */
package app.quabedex.findme;

import app.quabedex.security.IdentityKeyViewsKt;

public final class ComposableBinder implements l4.e_2 {
    public final l0.q_2 state;
    public final int titleRes;
    public final int subtitleRes;
    public final int mode;

    public ComposableBinder(
        l0.q_2 state,
        int titleRes,
        int subtitleRes,
        int mode
    ) {
        this.mode = mode;
        this.state = state;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    @Override
    public final Object invoke(final Object rawComposer, final Object rawChanged) {
        V.l_2 composer = (V.l_2) rawComposer;
        int changed = (Integer) rawChanged;
        switch (mode) {
            case 0:
                return AlertLocationMapKt.rerunAlertMapShield(
                    state,
                    titleRes,
                    subtitleRes,
                    composer,
                    changed
                );
            default:
                return IdentityKeyViewsKt.renderOwnKeyCard(
                    state,
                    titleRes,
                    subtitleRes,
                    composer,
                    changed
                );

        }
    }
}
