/*
 * Supplies three button contents that each pass an icon getter through j1_2.a with
 * E0_2.k(modifier, 18f) as the third argument, then pass a literal label to S4_2.b with 6f as the
 * first float. The holder object wraps each lambda once with f0.e_2 under its key and returns that
 * one instance from a getter.
 */
package app.quabedex.security

import R.S4_2
import R.j1_2
import t.B0_2
import t.E0_2

internal object `ComposableSingletons$KeyShareCardKt$1` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(textButtonScope: B0_2, composer: V.l_2, changed: Int) {
        // Nothing changed: let the composer skip this group
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        // Reading icon and modifier into locals lets the one l0.n_2.a value feed both E0_2.k in
        // the first call and t.d_2.A in the second.
        val icon = H2.f_2.C()
        val modifier = l0.n_2.a
        // A non-null third argument here goes with 432 and 8, while the identity-key lambdas pass
        // null there with 48 and 12.
        j1_2.a(icon, null, E0_2.k(modifier, 18f), 0L, composer, 432, 8)
        S4_2.b(d2.o_2.b("Retry", composer), t.d_2.A(modifier, 6f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L, null, 0L, 0,
                false, 0, 0, null, composer, 48, 0, 262140)
    }
}

internal object `ComposableSingletons$KeyShareCardKt$2` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(textButtonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        val icon = x3.b_2.q()
        val modifier = l0.n_2.a
        j1_2.a(icon, null, E0_2.k(modifier, 18f), 0L, composer, 432, 8)
        // $2 and lambda$862867950$1 differ only in this label literal.
        S4_2.b(d2.o_2.b("Dismiss", composer), t.d_2.A(modifier, 6f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L, null, 0L, 0,
                false, 0, 0, null, composer, 48, 0, 262140)
    }
}

internal object `ComposableSingletons$KeyShareCardKt$lambda$862867950$1` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(textButtonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        val icon = x3.b_2.q()
        val modifier = l0.n_2.a
        j1_2.a(icon, null, E0_2.k(modifier, 18f), 0L, composer, 432, 8)
        S4_2.b(d2.o_2.b("None match", composer), t.d_2.A(modifier, 6f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L, null, 0L,
                0, false, 0, 0, null, composer, 48, 0, 262140)
    }
}

// Composable lambda singletons, each wrapped under its composition group key
object `ComposableSingletons$KeyShareCardKt` {
    /**
     * Keys -1062382605 and -1196218143 are negative, so their fields take the _lambda$_ prefix;
     * 862867950 is positive, so its field does not.
     */
    private var `_lambda$_1062382605`: Function3<*, *, *, *> =
        f0.e_2(-1062382605, `ComposableSingletons$KeyShareCardKt$1`, false)
    private var `_lambda$_1196218143`: Function3<*, *, *, *> =
        f0.e_2(-1196218143, `ComposableSingletons$KeyShareCardKt$2`, false)
    private var `lambda$862867950`: Function3<*, *, *, *> =
        f0.e_2(862867950, `ComposableSingletons$KeyShareCardKt$lambda$862867950$1`, false)

    fun `getLambda$_1062382605$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_1062382605`

    fun `getLambda$_1196218143$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_1196218143`

    fun `getLambda$862867950$app_directRelease`(): Function3<*, *, *, *> = `lambda$862867950`
}
