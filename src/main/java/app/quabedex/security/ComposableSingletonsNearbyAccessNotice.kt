/*
 * Provides two label-only button contents that share the same skip check and pass null, zero or
 * false in every optional slot. The holder object wraps each once with f0.e_2 under its key and
 * returns that instance from a getter.
 */
package app.quabedex.security

import R.S4_2
import t.B0_2

internal object `ComposableSingletons$NearbyAccessNoticeKt$1` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(textButtonScope: B0_2, composer: V.l_2, changed: Int) {
        // Nothing changed: let the composer skip this group
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        S4_2.b(d2.o_2.b("Not now", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }
}

internal object `ComposableSingletons$NearbyAccessNoticeKt$lambda$1465399206$1` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(textButtonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        // The only difference from $1 is this label literal.
        S4_2.b(d2.o_2.b("Continue setup", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                0, 0, 262142)
    }
}

// Composable lambda singletons, each wrapped under its composition group key
object `ComposableSingletons$NearbyAccessNoticeKt` {
    /**
     * The negative key -758865571 gives the _lambda$_ field name, and the positive 1465399206
     * gives lambda$.
     */
    private var `lambda$1465399206`: Function3<*, *, *, *> =
        f0.e_2(1465399206, `ComposableSingletons$NearbyAccessNoticeKt$lambda$1465399206$1`, false)
    private var `_lambda$_758865571`: Function3<*, *, *, *> =
        f0.e_2(-758865571, `ComposableSingletons$NearbyAccessNoticeKt$1`, false)

    fun `getLambda$_758865571$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_758865571`

    fun `getLambda$1465399206$app_directRelease`(): Function3<*, *, *, *> = `lambda$1465399206`
}
