/*
 * Holds four composable lambdas for history cards as fields of a Kotlin object, so each is built
 * once, when the object is first used, and then reused. The first two take a row scope and the
 * last two do not. Whenever one draws, it passes a literal string and the composer through
 * d2.d_2.e and hands the result to J4_2.b with otherwise fixed arguments.
 */
package app.quabedex.board

import R.J4_2
import V.J_2

// Each lambda skips its content while the composer reports that nothing changed.
internal object `ComposableSingletons$BoardHistoryCardsKt` {

    internal val `lambda$640555836`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(640555836, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Delete", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$802724877`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(802724877, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$790747480`: (V.l_2, Int) -> Any? = f0.e_2(790747480, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Delete", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$-1626950921`: (V.l_2, Int) -> Any? = f0.e_2(-1626950921, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Delete this whiteboard record?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
                0, 0, null, composer, 0, 0, 262142)
    }, false)
}
