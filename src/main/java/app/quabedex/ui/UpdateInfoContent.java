/*
 * Holds two composable bodies in one Function2, chosen by id, that show an UpdateInfo. Id 0 lays
 * out a localized "New version: %s" line filled with getVersion(), followed by the changelog in a
 * text style read from the composer when the changelog is non-empty. Any other id shows only the
 * changelog, with a modifier built from 16. Both bodies read the info on each run, so they show
 * whatever the UpdateInfo returns at that moment.
 */
package app.quabedex.ui;

import app.feedback.Haptics;
import app.quabedex.services.UpdateInfo;

public final class UpdateInfoContent implements l4.Function2 {
    public final int id;
    public final UpdateInfo $info;

    public UpdateInfoContent(UpdateInfo updateInfo, int id) {
        this.id = id;
        this.$info = updateInfo;
    }

    @Override // l4.Function2
    public final Object invoke(Object obj, Object obj2) {
        // id selects which of the merged composable bodies runs
        switch (this.id) {
            case 0: {
                V.Composer composer = (V.Composer) obj;
                V.ComposerImpl skipComposer;
                // skip recomposition when nothing changed and skipping is allowed
                if ((((Number) obj2).intValue() & 3) == 2 && (skipComposer = (V.ComposerImpl) composer).F()) {
                    skipComposer.W();
                } else {
                    l0.n_2 modifier = l0.n_2.a;
                    t.v_2 measurePolicy = t.u_2.a(t.j_2.c, l0.b_2.p, composer, 0);
                    V.ComposerImpl composerImpl = (V.ComposerImpl) composer;
                    int iHashCode = Long.hashCode(composerImpl.T);
                    V.q0_2 localMap = composerImpl.m();
                    l0.q_2 materializedModifier = l0.a_2.c(composer, modifier);
                    L0.f_2 nodeFactory = L0.g_2.b;
                    composerImpl.g0();
                    if (composerImpl.S) {
                        composerImpl.l(nodeFactory);
                    } else {
                        composerImpl.q0();
                    }
                    V.r_2.F(composer, measurePolicy, L0.g_2.f);
                    V.r_2.F(composer, localMap, L0.g_2.e);
                    V.r_2.F(composer, iHashCode, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, materializedModifier, L0.g_2.d);
                    // Example: version "2.1" fills %s, so the English template reads "New version:
                    // 2.1".
                    R.J4_2.b(Haptics.localizeFormatComposable("New version: %s", new Object[]{this.$info.getVersion()}, composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    // This call and q(false) after the check run on both paths, keeping the pair
                    // balanced whether or not the changelog line is added.
                    composerImpl.c0(128327455);
                    // An empty changelog skips the second text. A null one would throw
                    // NullPointerException on length().
                    if (this.$info.getChangelog().length() > 0) {
                        R.J4_2.b(this.$info.getChangelog(), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, ((R.d5) composerImpl.k(R.e5.a)).l, composer, 0, 0, 131070);
                    }
                    composerImpl.q(false);
                    composerImpl.q(true);
                }
                return X3.Unit.INSTANCE;
            }
            default: {
                V.Composer composer = (V.Composer) obj;
                V.ComposerImpl skipComposer;
                if ((((Number) obj2).intValue() & 3) == 2 && (skipComposer = (V.ComposerImpl) composer).F()) {
                    skipComposer.W();
                } else {
                    // This branch has no emptiness check, so an empty changelog still produces a
                    // text element.
                    String changelog = this.$info.getChangelog();
                    l0.q_2 paddedModifier = t.c_2.p(l0.n_2.a, 16);
                    V.ComposerImpl composerImpl = (V.ComposerImpl) composer;
                    R.J4_2.b(changelog, paddedModifier, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, ((R.d5) composerImpl.k(R.e5.a)).k, composerImpl, 48, 0, 131068);
                }
                return X3.Unit.INSTANCE;
            }
        }
    }
}
