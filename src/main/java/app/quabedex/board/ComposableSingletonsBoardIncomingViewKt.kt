/*
 * Holds two row-scoped label lambdas for the incoming view as Kotlin object fields, created once
 * on first access. Each passes its literal through d2.d_2.e to J4_2.b unless the skip path returns
 * first.
 */
package app.quabedex.board

import R.J4_2
import V.J_2

// Each lambda skips its content while the composer reports that nothing changed.
internal object `ComposableSingletons$BoardIncomingViewKt` {

    internal val `lambda$225564917`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(225564917, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Dismiss", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$-879521737`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(-879521737, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            // The cast to J_2 is reached only after the bit test passes; a composer of another
            // type would throw ClassCastException here.
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Join", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)
}
