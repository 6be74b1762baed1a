/*
 * Holds one block that shows the G2.a_2.m() icon described as "Close", guarded by the low changed
 * bits 0x3 like the dialog's two-argument blocks.
 */
package app.quabedex.board

import R.i1_2

internal object BoardToolbarViewsComposables {

    val lambda_1842737892 = f0.e_2(
        -1842737892,
        content@{ composer: V.l_2, changed: Int ->
            if ((changed and 0x3) == 0x2) {
                val composerImpl = composer as V.J_2
                if (composerImpl.F()) {
                    composerImpl.W()
                    return@content
                }
            }
            i1_2.a(G2.a_2.m(), e2.p_2.b("Close", composer), null, 0L, composer, 0, 12)
        },
        false
    )
}
