/*
 * Composable banner driven by two PermMgr permission flags that the composer observes.
 * Notification permission is checked first, so the DND message only appears once notifications are
 * allowed. When both are granted, nothing is emitted and the function returns early. Otherwise the
 * chosen message and settings callback travel as a pair into a full-width node tinted bannerColor.
 * That node holds a row with an icon, a spacer, the weighted message and a dimmed chevron.
 */
package app.exit;

import R.J4_2;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.quabedex.services.PermMgr;

import java.util.WeakHashMap;

/** Banner shown while notification or DND permission is missing; tapping it opens the matching settings. */
public abstract class PermissionBanner {

    /**
     * Colour built once through s0.z_2.d from a packed constant and used as the banner background.
     */
    public static final long bannerColor = s0.z_2.d(4294940672L);

    public static final void PermissionBannerContent(V.l_2 composer, int $changed) {
        V.J_2 $composer = (V.J_2) composer;
        $composer.e0(-530244072);
        // When $changed is 0 and F() returns true, the body is skipped through W(), but the
        // restart lambda at the end is still registered.
        if ($changed == 0 && $composer.F()) {
            $composer.W();
        } else {
            // Context taken from a composition local; it decides whether the cached settings
            // callback is rebuilt.
            Context ctx = (Context) $composer.k(AndroidCompositionLocals_androidKt.b);
            V.Z0_2 notifOk = V.r_2.m(PermMgr.INSTANCE.getHasNotifPerm(), $composer, 0);
            V.Z0_2 dndOk = V.r_2.m(PermMgr.INSTANCE.getHasDndPerm(), $composer, 0);

            // Pick the message and settings action for the first missing permission;
            // with nothing missing no banner is shown.
            boolean notifGranted = (Boolean) notifOk.getValue();
            V.d_2 empty = V.k_2.a;
            X3.h_2 messageAndAction;
            if (!notifGranted) {
                $composer.c0(1536564082);
                String text = d2.d_2.e("Enable notifications to receive pages", $composer);
                $composer.c0(5004770);
                boolean ctxChanged = $composer.i(ctx);
                Object remembered = $composer.Q();
                // The callback is cached in the composer slot and rebuilt only when ctx changed or
                // the slot still holds the V.k_2.a marker, so recompositions with the same Context
                // reuse one PermissionSettingsLambda.
                if (ctxChanged || remembered == empty) {
                    remembered = new PermissionSettingsLambda(ctx, 0);
                    $composer.n0(remembered);
                }
                l4.a_2 settingsAction = (l4.a_2) remembered;
                $composer.q(false);
                messageAndAction = new X3.h_2(text, settingsAction);
                $composer.q(false);
            } else {
                // Both permissions granted: the group opened by c0 is closed and the restart
                // lambda is registered with code 12 before returning, so every group opened in
                // this call is ended.
                if ((Boolean) dndOk.getValue()) {
                    $composer.c0(389129380);
                    $composer.q(false);
                    V.v0_2 scopeUpdateRecord = $composer.u();
                    if (scopeUpdateRecord != null) scopeUpdateRecord.d = new W0.z_2($changed, 12);
                    return;
                }
                $composer.c0(1536568758);
                String text = d2.d_2.e("Enable DND override to receive urgent pages", $composer);
                $composer.c0(5004770);
                boolean ctxChanged = $composer.i(ctx);
                Object remembered = $composer.Q();
                if (ctxChanged || remembered == empty) {
                    remembered = new PermissionSettingsLambda(ctx, 1);
                    $composer.n0(remembered);
                }
                l4.a_2 settingsAction = (l4.a_2) remembered;
                $composer.q(false);
                messageAndAction = new X3.h_2(text, settingsAction);
                $composer.q(false);
            }

            // The pair's d field holds the message and its e field the click callback, in the
            // order they were packed above.
            String message = (String) messageAndAction.d;
            l4.a_2 onAction = (l4.a_2) messageAndAction.e;
            l0.n_2 fill = l0.n_2.a;
            // The click callback goes into o.z_2.j on top of the width and background modifiers,
            // so it applies to the whole banner node.
            l0.q_2 m$0 = o.z_2.j(
                o.z_2.e(
                    t.l0_2.d(fill, 1.0F),
                    bannerColor,
                    s0.z_2.b
                ),
                false, null, null,
                onAction,
                15
            );
            WeakHashMap weakHashMap = t.w0_2.w;
            l0.q_2 m$1 = t.c_2.x(m$0, t.b_2.e($composer).f);
            t.v_2 bar = t.u_2.a(t.j_2.c, l0.b_2.p, $composer, 0);
            int hash = Long.hashCode($composer.T);
            V.q0_2 appliedRule = $composer.m();
            l0.q_2 modChain = l0.a_2.c($composer, m$1);

            L0.h_2.a.getClass();
            L0.f_2 constructor = L0.g_2.b;
            // When S is true the node is created through constructor; otherwise q0() is called.
            // The F calls that follow then write the measure policy, scope, hash and modifier
            // through the L0.g_2 setters in this fixed order.
            $composer.g0();
            if ($composer.S) {
                $composer.l(constructor);
            } else {
                $composer.q0();
            }
            L0.e_2 setMeasure = L0.g_2.f;
            V.r_2.F($composer, bar, setMeasure);
            L0.e_2 setScope = L0.g_2.e;
            V.r_2.F($composer, appliedRule, setScope);
            Integer hashKey = hash;
            L0.e_2 setHash = L0.g_2.g;
            V.r_2.F($composer, hashKey, setHash);
            L0.d_2 spacing = L0.g_2.h;
            V.r_2.B($composer, spacing);
            L0.e_2 setModifier = L0.g_2.d;
            V.r_2.F($composer, modChain, setModifier);

            // The inner row repeats the same emission sequence with its own layout, key and
            // modifier, and is padded with 16 and 14.
            l0.q_2 row = t.c_2.q(
                t.l0_2.d(fill, 1.0F),
                16,
                14
            );
            l0.h_2 alignVertical = l0.b_2.n;
            t.h0_2 rowScope = t.g0_2.a(t.j_2.a, alignVertical, $composer, 48);
            int rowKey = Long.hashCode($composer.T);
            V.q0_2 rowAppliedRule = $composer.m();
            l0.q_2 rowWithBackgroundAndClip = l0.a_2.c($composer, row);
            $composer.g0();
            if ($composer.S) $composer.l(constructor);
            else $composer.q0();
            V.r_2.F($composer, rowScope, setMeasure);
            V.r_2.F($composer, rowAppliedRule, setScope);
            l.h0_2.l(rowKey, $composer, setHash, $composer, spacing);
            V.r_2.F($composer, rowWithBackgroundAndClip, setModifier);

            y0.f_2 phoneIcon = N4.l_2.x();
            long foreground = s0.s_2.d;
            float iconSize = 20;
            // Both icons are 20 units square; the message has weight 1.0, so it fills the space
            // between the leading icon and the chevron.
            R.j1_2.a(phoneIcon, null, t.l0_2.k(fill, iconSize), foreground, $composer, 3504, 0);
            t.c_2.f($composer, t.l0_2.o(fill, 12));
            long fontSize = F2.a_2.x(14);
            a1.k_2 weight = a1.k_2.g;
            if (!(1.0F > 0.0)) {
                u.a_2.a("invalid weight; must be greater than zero");
            }
            J4_2.b(
                message,
                new t.T_2(1.0F, true),
                foreground,
                fontSize,
                null,
                weight,
                null,
                0L, null, 0L,
                0,
                false, 0, 0, null,
                $composer,
                1597824, 0, 262056
            );
            y0.f_2 chevronIcon = Q2.c_2.x();
            R.j1_2.a(
                chevronIcon,
                null,
                t.l0_2.k(fill, iconSize),
                s0.s_2.b(0.7F, foreground),
                $composer,
                3504, 0
            );
            // Closes the row node first, then the outer node, in reverse of the order they were
            // opened.
            $composer.q(true);
            $composer.q(true);
        }
        V.v0_2 scopeUpdateRecord = $composer.u();
        if (scopeUpdateRecord != null) {
            // The normal path registers its restart lambda with code 13, which differs from the 12
            // used on the early return.
            scopeUpdateRecord.d = new W0.z_2($changed, 13);
            return;
        }
    }
}
