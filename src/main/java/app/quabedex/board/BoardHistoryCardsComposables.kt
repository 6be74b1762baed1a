/*
 * Holds four text blocks for deleting a whiteboard record, each created once with this object. Two
 * take an ignored first argument and show "Delete" and "Cancel". The other two take only the
 * composer and show "Delete" and the question. Each block runs the same guard, then resolves its
 * literal through e2.p_2.b and hands the result to R4.b.
 */
package app.quabedex.board

import R.R4
import t.B0_2

internal object BoardHistoryCardsComposables {

    val lambda_640555836 = f0.e_2(
        640555836,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                // This branch is entered only when changed and 0x11 equals 0x10. For example,
                // changed = 0x10 or 0x12 lands here, while 0x11 or 0 goes straight to the text.
                // The cast throws if the composer is not a V.J_2.
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // The last mask, 0x3FFFE, has only bit 0 clear, which is the one position given a real
            // value.
            R4.b(e2.p_2.b("Delete", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_802724877 = f0.e_2(
        802724877,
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

    val lambda_790747480 = f0.e_2(
        790747480,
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

    val lambda_1626950921 = f0.e_2(
        -1626950921,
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
}
