/*
 * Holds blocks for a share-target dialog: the headings "Contacts", "Groups" and "Search", an i1_2
 * item described as "Cancel", an icon-only item, an empty-list message and a Y2_2 call, plus two
 * blocks that emit nothing. Two-argument blocks guard on changed bits 0x3, and those taking an
 * extra v.c_2 argument guard on 0x11.
 */
package app.quabedex.board

import R.R4
import R.Y2_2
import R.i1_2

internal object BoardShareTargetDialogComposables {

    /**
     * Runs only the guard. Whether or not W() is called, nothing else is emitted, so this block
     * renders empty.
     */
    val lambda_440371112 = f0.e_2(
        -440371112,
        { composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                }
            }
        },
        false
    )

    val lambda_816792237 = f0.e_2(
        816792237,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                // changed = 2 enters this branch, while changed = 3 or 0 skips it and the heading
                // is emitted at once.
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Contacts", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1313407140 = f0.e_2(
        1313407140,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Groups", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1862880157 = f0.e_2(
        -1862880157,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Search", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_234789014 = f0.e_2(
        234789014,
        { composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                }
            }
        },
        false
    )

    val lambda_620401805 = f0.e_2(
        620401805,
        content@{ _: v.c_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // These t.d_2.z arguments match the ones the empty-list block below stores in none, so
            // both put 20.0f in the same slot.
            Y2_2.a(t.d_2.z(l0.n_2.a, 0.0f, 20.0f, 1), 0L, 0.0f, 0L, 0, 0.0f, composer, 6, 0x3E)
        },
        false
    )

    val lambda_851747766 = f0.e_2(
        851747766,
        content@{ _: v.c_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            val stringResource = e2.p_2.b("No share targets available", composer)
            val composer2 = composer as V.J_2
            // The cast composer looks up R.c0_2.a, casts the result to R.b0_2 and takes its s
            // field. A result of any other type throws ClassCastException.
            val mutedText = (composer2.k(R.c0_2.a) as R.b0_2).s
            val none = t.d_2.z(l0.n_2.a, 0.0f, 20.0f, 1)
            // composer3 is the same object as composer2 and composer, so the aliases change no
            // behaviour.
            val composer3 = composer2
            // Mask 0x3FFF8 clears bits 0 to 2, matching text, none and mutedText. The 0x30 flag
            // appears where the second argument carries a real value.
            R4.b(stringResource, none, mutedText, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 0x30, 0, 0x3FFF8)
        },
        false
    )

    val lambda_1239356002 = f0.e_2(
        1239356002,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // The "Close" block in the toolbar object uses the same G2.a_2.m() icon and i1_2.a
            // flags; only the description differs.
            i1_2.a(G2.a_2.m(), e2.p_2.b("Cancel", composer), null, 0L, composer, 0, 12)
        },
        false
    )

    val lambda_1524376987 = f0.e_2(
        -1524376987,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // No description is passed here. Every i1_2.a call with null as its second argument
            // passes 48, and every call with a description passes 0.
            i1_2.a(Y2.c_2.s(), null, null, 0L, composer, 48, 12)
        },
        false
    )
}
