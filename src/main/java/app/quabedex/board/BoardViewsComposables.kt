/*
 * Holds label, icon and message blocks for the board screens: the icons "Back", "Undo", "Redo" and
 * "Whiteboards", a draft label, delete and clear confirmations, and a "Decline" label. Several
 * blocks repeat others, such as the history-card delete set and the Back block twice here, each
 * under its own key. Two icons are built from path data on first use and kept in static fields, so
 * later calls reuse the stored object. Blocks with an ignored B0_2 argument guard on changed bits
 * 0x11, and the rest guard on 0x3.
 */
package app.quabedex.board

import R.R4
import R.i1_2
import t.B0_2

internal object BoardViewsComposables {

    /**
     * Shows the layered icon described as "Whiteboards", building the icon on demand before the
     * i1_2.a call.
     */
    val lambda_562801936 = f0.e_2(
        562801936,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                // With changed = 2 and F() true, the block ends here via W() before the icon is
                // touched, so the stored field may still be empty afterwards.
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Builds the "Outlined.Layers" vector once and caches it
            var icon = R2.c_2.m
            // The first call finds R2.c_2.m null and builds the icon. Every later call sees the
            // stored value and skips straight to the i1_2.a call.
            if (icon == null) {
                // The literal name, the four 24.0f sizes and false go into y0.e_2; the redo icon
                // below passes true in that slot.
                val vectorBuilder = y0.e_2("Outlined.Layers", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = y0.G_2.a
                val fill = s0.P(s0.s_2.b)
                val path = G4.n_2(1)
                // The path gets three groups of calls, each starting with j and closed by c(). The
                // order of calls inside a group fixes the shape, so reordering them changes the
                // icon.
                path.j(11.99f, 18.54f)
                path.i(-7.37f, -5.73f)
                path.h(3.0f, 14.07f)
                path.i(9.0f, 7.0f)
                path.i(9.0f, -7.0f)
                path.i(-1.63f, -1.27f)
                path.c()
                path.j(12.0f, 16.0f)
                path.i(7.36f, -5.73f)
                path.h(21.0f, 9.0f)
                path.i(-9.0f, -7.0f)
                path.i(-9.0f, 7.0f)
                path.i(1.63f, 1.27f)
                path.h(12.0f, 16.0f)
                path.c()
                path.j(12.0f, 4.53f)
                path.h(17.74f, 9.0f)
                path.h(12.0f, 13.47f)
                path.h(6.26f, 9.0f)
                path.h(12.0f, 4.53f)
                path.c()
                // The finished path.a is added with fill before b() produces the icon, so the
                // store below happens only after the whole shape is in place.
                y0.e_2.a(vectorBuilder, path.a, 0, fill)
                icon = vectorBuilder.b()
                // Storing into the static field is what makes the build run once; without the
                // store, it would rebuild on every pass.
                R2.c_2.m = icon
            }
            i1_2.a(icon, e2.p_2.b("Whiteboards", composer), null, 0L, composer, 0, 12)
        },
        false
    )

    /**
     * Icon-only block for S2.c_2.v(), with a null description and flags 48 and 12.
     */
    val lambda_1425088322 = f0.e_2(
        1425088322,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            i1_2.a(S2.c_2.v(), null, null, 0L, composer, 48, 12)
        },
        false
    )

    val lambda_263177431 = f0.e_2(
        -263177431,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Plain text with the mask 0x3FFFE, where bit 0 is clear for the literal only.
            R4.b(e2.p_2.b("New whiteboard draft", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1764492396 = f0.e_2(
        1764492396,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // R2.c_2.r() supplies this icon, while the layers block reads R2.c_2.m directly; both
            // come from R2.c_2.
            i1_2.a(R2.c_2.r(), null, null, 0L, composer, 48, 12)
        },
        false
    )

    val lambda_1629466144 = f0.e_2(
        1629466144,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            val text = e2.p_2.b("Delete", composer)
            // Unlike the guard's cast, this cast runs on every pass that reaches the text, so a
            // composer that is not a V.J_2 throws here even when the guard branch was skipped.
            val composerImpl = composer as V.J_2
            // The w field from composer.k(R.c0_2.a) goes in the third position. Mask 0x3FFFA
            // clears bits 0 and 2 for the text and that value, and leaves bit 1 set for the null
            // second position.
            R4.b(text, null, (composerImpl.k(R.c0_2.a) as R.b0_2).w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 0x3FFFA)
        },
        false
    )

    val lambda_305017507 = f0.e_2(
        305017507,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            val icon = Y2.c_2.m()
            val composerImpl = composer as V.J_2
            // Passes the same w value as the Delete text above, this time in the fourth position.
            // The last flag drops from 12 to 4, clearing bit 3 for that supplied value.
            i1_2.a(icon, null, null, (composerImpl.k(R.c0_2.a) as R.b0_2).w, composerImpl, 48, 4)
        },
        false
    )

    /**
     * An identical Back block appears at the end of this object under another key.
     */
    val lambda_1421776717 = f0.e_2(
        -1421776717,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            i1_2.a(a.a_2.p(), e2.p_2.b("Back", composer), null, 0L, composer, 0, 12)
        },
        false
    )

    val lambda_1123151686 = f0.e_2(
        1123151686,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Undo takes its icon from a.a_2.y(), from the same source as Back's a.a_2.p().
            i1_2.a(a.a_2.y(), e2.p_2.b("Undo", composer), null, 0L, composer, 0, 12)
        },
        false
    )

    val lambda_1294893123 = f0.e_2(
        -1294893123,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Builds the "AutoMirrored.Filled.Redo" vector once and caches it
            var icon = S2.c_2.a
            // Uses the same cache-on-first-use steps as the layers icon, here on S2.c_2.a; the
            // builder call passes true where that one passed false.
            if (icon == null) {
                val vectorBuilder = y0.e_2("AutoMirrored.Filled.Redo", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
                val fillType = y0.G_2.a
                val fill = s0.P(s0.s_2.b)
                // This path starts from C3.l_2.d with the first point instead of a G4.n_2
                // instance, and is closed once by c().
                val path = C3.l_2.d(18.4f, 10.6f)
                path.d(16.55f, 8.99f, 14.15f, 8.0f, 11.5f, 8.0f)
                path.e(-4.65f, 0.0f, -8.58f, 3.03f, -9.96f, 7.22f)
                path.h(3.9f, 16.0f)
                path.e(1.05f, -3.19f, 4.05f, -5.5f, 7.6f, -5.5f)
                path.e(1.95f, 0.0f, 3.73f, 0.72f, 5.12f, 1.88f)
                path.h(13.0f, 16.0f)
                path.g(9.0f)
                path.n(7.0f)
                path.i(-3.6f, 3.6f)
                path.c()
                y0.e_2.a(vectorBuilder, path.a, 0, fill)
                icon = vectorBuilder.b()
                S2.c_2.a = icon
            }
            i1_2.a(icon, e2.p_2.b("Redo", composer), null, 0L, composer, 0, 12)
        },
        false
    )

    val lambda_2064278198 = f0.e_2(
        2064278198,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // The icon is emitted before the text, so the text follows it in emission order.
            i1_2.a(O4.l_2.x(), null, null, 0L, composer, 48, 12)
            // The text comes from I2.f_2.G with a numeric id rather than a literal. The t.d_2.A
            // call puts 8.0f in its first float argument. Mask 0x3FFFC clears bits 0 and 1 for the
            // text and that modifier, which pairs with the 0x30 flag.
            R4.b(I2.f_2.G(composer, 2131493667), t.d_2.A(l0.n_2.a, 8.0f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0x30, 0, 0x3FFFC)
        },
        false
    )

    /**
     * Guard-only block, like the dialog's empty ones: nothing is emitted after the guard.
     */
    val lambda_1870305426 = f0.e_2(
        1870305426,
        { _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                }
            }
        },
        false
    )

    /**
     * "Clear" here and at a later block, and "Clear whiteboard?" likewise, each appear twice under
     * different keys with identical output.
     */
    val lambda_1654451669 = f0.e_2(
        -1654451669,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Clear", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_533687110 = f0.e_2(
        -533687110,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1052420751 = f0.e_2(
        1052420751,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Title for the clear confirmation; the explanatory sentence is in its own block
            // further down.
            R4.b(e2.p_2.b("Clear whiteboard?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    /**
     * From here, Delete, Cancel, Delete and the question repeat the history-card set one for one,
     * with the same parameter shapes and arguments. A wording change must therefore be made in
     * both objects.
     */
    val lambda_1255749332 = f0.e_2(
        1255749332,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Delete", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_273699235 = f0.e_2(
        273699235,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_190036424 = f0.e_2(
        -190036424,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Delete", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1074772231 = f0.e_2(
        -1074772231,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Delete this whiteboard record?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_805090060 = f0.e_2(
        805090060,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Clear", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_770884453 = f0.e_2(
        -770884453,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Follows the three-argument pattern; "Decline" appears in no other block.
            R4.b(e2.p_2.b("Decline", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1937756016 = f0.e_2(
        1937756016,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Clear whiteboard?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_866642575 = f0.e_2(
        -866642575,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Explanatory line for the clear dialog, using the same placeholder arguments and mask
            // 0x3FFFE as the short labels.
            R4.b(e2.p_2.b("This clears the canvas for everyone in this session.", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1356988633 = f0.e_2(
        -1356988633,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Whiteboard", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_169448201 = f0.e_2(
        -169448201,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Duplicate of the earlier Back block, with the same a.a_2.p() icon, description and
            // flags.
            i1_2.a(a.a_2.p(), e2.p_2.b("Back", composer), null, 0L, composer, 0, 12)
        },
        false
    )
}
