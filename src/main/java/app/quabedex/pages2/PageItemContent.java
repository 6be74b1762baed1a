/*
 * Lays out one page entry as a padded column whose horizontal alignment depends on compact. The
 * column holds an optional reason, a sender line with an encryption badge, the message, and then a
 * row with the status label, the timestamps and an icon. A non-null fallbackState hides the
 * reason, sender line, badge, message and icon, so only the status and timestamps remain.
 * durationMs goes to PageTexts.timestamps, and useAltIcon chooses between two icon sources.
 */
package app.quabedex.pages2;

import app.quabedex.board.BoardComposeHelpers;
import app.quabedex.components.PageScreenColors;
import app.quabedex.components.PageStatus;
import app.quabedex.components.PageTexts;
import app.quabedex.models.Page;
import app.quabedex.sender.SenderViews;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PageItemContent implements Function2 {
    public final boolean compact;
    public final PageScreenColors fallbackState;
    public final Page page;
    public final long durationMs;
    public final boolean useAltIcon;

    public PageItemContent(boolean compact, PageScreenColors fallbackState, Page page, long durationMs, boolean useAltIcon) {
        this.compact = compact;
        this.fallbackState = fallbackState;
        this.page = page;
        this.durationMs = durationMs;
        this.useAltIcon = useAltIcon;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        V.l_2 $composer = (V.l_2) p0;
        V.J_2 skipping;
        // When the low two bits of p1 are 2 and F() returns true, only W() runs and none of the
        // entry is laid out.
        if ((((Number) p1).intValue() & 3) == 2 && (skipping = (V.J_2) $composer).F()) {
            skipping.W();
        } else {
            l0.n_2 base = l0.n_2.a;
            l0.q_2 padded = t.d_2.y(base, 12, 8);
            l0.g_2 horizontalAlignment = compact ? l0.b_2.r : l0.b_2.p;
            t.w_2 columnMeasure = t.v_2.a(t.k_2.c, horizontalAlignment, $composer, 0);
            V.J_2 composerImpl = (V.J_2) $composer;
            int hashCode = Long.hashCode(composerImpl.T);
            V.q0_2 localMap = composerImpl.m();
            l0.q_2 materialized = l0.a_2.c($composer, padded);
            L0.h_2.a.getClass();
            L0.f_2 constructor = L0.g_2.b;
            // The column node opens with g0 and goes through l(constructor) when composerImpl.S is
            // true, or through q0 otherwise. columnMeasure, localMap, keyHash and materialized are
            // then applied in that fixed order.
            composerImpl.g0();
            if (composerImpl.S) {
                composerImpl.l(constructor);
            } else {
                composerImpl.q0();
            }
            L0.e_2 setMeasurePolicy = L0.g_2.f;
            V.r_2.G($composer, columnMeasure, setMeasurePolicy);
            L0.e_2 setLocalMap = L0.g_2.e;
            V.r_2.G($composer, localMap, setLocalMap);
            Integer keyHash = hashCode;
            L0.e_2 setKeyHash = L0.g_2.g;
            V.r_2.G($composer, keyHash, setKeyHash);
            L0.d_2 applyKeyHash = L0.g_2.h;
            V.r_2.C($composer, applyKeyHash);
            L0.e_2 setModifier = L0.g_2.d;
            V.r_2.G($composer, materialized, setModifier);
            // Each c0 call with a fixed key is paired with the q(false) after its block. The pair
            // is emitted even when the block's condition is false.
            composerImpl.c0(672051418);
            if (fallbackState == null) {
                String reason = page.getReason();
                // The reason and its spacer of height 4 appear only when fallbackState is null and
                // the page has a non-null reason.
                if (reason != null) {
                    PageTexts.reason(0, 6, $composer, reason, null, false);
                    t.d_2.h($composer, t.E0_2.e(base, 4));
                }
            }
            composerImpl.q(false);
            composerImpl.c0(672057562);
            if (fallbackState == null) {
                SenderViews.senderLine(0, 4, $composer, page.getFromId(), null, page.getApiAuthorized());
                SenderViews.encryptionBadge(page.getLegacyUnencrypted(), null, $composer, 0, 2);
            }
            composerImpl.q(false);
            String msg = page.getMsg();
            // The message is dropped when it is null or empty, or when fallbackState is set. For
            // example, "hi" with a null fallbackState is shown, while "" never is.
            if (msg == null || msg.length() <= 0 || fallbackState != null) {
                msg = null;
            }
            composerImpl.c0(672066462);
            if (msg != null) {
                R.R4.b(msg, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, ((R.l5) composerImpl.k(R.m5.a)).k, $composer,
                        0, 0, 131070);
                t.d_2.h($composer, t.E0_2.e(base, 4));
            }
            composerImpl.q(false);
            // The inner row spaces its children by 6 and repeats the column's opening steps. Here
            // the key hash is applied through BoardComposeHelpers.updateCompositeKeyHash.
            t.A0_2 rowMeasure = t.z0_2.a(t.k_2.g(6), l0.b_2.n, $composer, 54);
            int rowHashCode = Long.hashCode(composerImpl.T);
            V.q0_2 rowLocalMap = composerImpl.m();
            l0.q_2 rowModifier = l0.a_2.c($composer, base);
            composerImpl.g0();
            if (composerImpl.S) {
                composerImpl.l(constructor);
            } else {
                composerImpl.q0();
            }
            V.r_2.G($composer, rowMeasure, setMeasurePolicy);
            V.r_2.G($composer, rowLocalMap, setLocalMap);
            BoardComposeHelpers.updateCompositeKeyHash(rowHashCode, $composer, setKeyHash, $composer, applyKeyHash);
            V.r_2.G($composer, rowModifier, setModifier);
            String text = PageStatus.statusLabel(page.getStatus(), $composer);
            // The status text is drawn at font size 12 and colored by PageStatus.statusColor,
            // using the same status that produced the label.
            long fontSize = O4.l_2.w(12);
            R.R4.b(text, null, PageStatus.statusColor(page.getStatus()), fontSize, null, a1.k_2.g, null, 0L, null, 0L, 0, false, 0, 0, null, $composer,
                    1597440, 0, 262058);
            long tsA = page.getTsA();
            // The weight literal is 1.0, so this positive check always passes and the message is
            // never raised.
            if (!(1.0F > 0.0)) {
                u.a_2.a("invalid weight; must be greater than zero");
            }
            t.j0_2 weight = new t.j0_2(1.0F, false);
            PageTexts.timestamps(tsA, durationMs, weight, 0L, 0L, false, $composer, 196608, 24);
            composerImpl.c0(-1335838146);
            if (fallbackState == null) {
                // The icon is sized 16 and uses field s read from R.c0_2.a. useAltIcon true takes
                // O4.l_2.r(); false takes R2.c_2.v().
                R.i1_2.a(useAltIcon ? O4.l_2.r() : R2.c_2.v(), null, t.E0_2.k(base, 16), ((R.b0_2) composerImpl.k(R.c0_2.a)).s, $composer, 432, 0);
            }
            composerImpl.q(false);
            // The two q(true) calls match the two g0 calls made for the column and the row.
            composerImpl.q(true);
            composerImpl.q(true);
        }
        return Unit.INSTANCE;
    }
}
