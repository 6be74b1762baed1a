/*
 * Holds three label blocks, "Join" and two "Dismiss", each taking an ignored B0_2 first argument
 * and the composer. They share one pattern: the 0x11 guard may end early after W(), and otherwise
 * the label goes through e2.p_2.b into R4.b.
 */
package app.quabedex.board

import R.R4
import t.B0_2

internal object BoardIncomingViewComposables {

    val lambda_1803835629 = f0.e_2(
        -1803835629,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                // When F() is false, the block falls through and still emits its label, even
                // though the guard branch was taken.
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Join", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1650217425 = f0.e_2(
        1650217425,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            R4.b(e2.p_2.b("Dismiss", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )

    val lambda_1035246562 = f0.e_2(
        -1035246562,
        content@{ _: B0_2, composer: V.l_2, changed: Int ->
            if ((changed and 0x11) == 0x10) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            // Emits the same "Dismiss" text as the previous block; only the key passed to f0.e_2
            // differs.
            R4.b(e2.p_2.b("Dismiss", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 0x3FFFE)
        },
        false
    )
}
