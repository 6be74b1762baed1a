/*
 * Holds thirteen fixed lambda objects, each with no state of its own. Each invoke first checks the
 * changed flags and may return early after composerImpl.W(). Otherwise it passes literal strings
 * or numeric ids, icon getters and float spacing values to S4_2.b and j1_2.a. The holder object
 * below wraps each lambda once with f0.e_2 under an integer key and keeps the result in a private
 * field, so every read of a getter returns that one instance. Eleven lambdas take a B0_2 scope,
 * the composer and flags; two take only the composer and flags and use a smaller mask.
 */
package app.quabedex.security

import R.S4_2
import R.j1_2
import t.B0_2

internal object `ComposableSingletons$IdentityKeyViewsKt$1` : (B0_2, V.l_2, Int) -> Unit {
    /**
     * Worked case: changed = 16 gives 16 and 0x11 = 16, so the skip check runs; changed = 17 gives
     * 17, which never equals 16, so the calls below always run. Even when the mask matches, F()
     * must return true before W() and the early return happen.
     */
    override fun invoke(buttonScope: B0_2, composer: V.l_2, changed: Int) {
        // Nothing changed: let the composer skip this group
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        // Uses the same icon getter and "Try Again" literal as lambda$650069948$1. The second call
        // gets 8f as its first float and 14 as the int after the floats. Its final 262140 goes
        // with a non-null second argument, while the calls here that pass null there end in
        // 262142.
        j1_2.a(H2.f_2.C(), null, null, 0L, composer, 48, 12)
        S4_2.b(d2.o_2.b("Try Again", composer), t.d_2.A(l0.n_2.a, 8f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L,
                null, 0L, 0, false, 0, 0, null, composer, 48, 0, 262140)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$2` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(buttonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        j1_2.a(H2.f_2.D(), null, null, 0L, composer, 48, 12)
        // The label is looked up by the numeric id 2131493633 through H2.f_2.Y rather than given
        // as a literal. The same id and the H2.f_2.D() icon appear again in lambda$1795149828$1.
        S4_2.b(H2.f_2.Y(composer, 2131493633), t.d_2.A(l0.n_2.a, 8f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L, null,
                0L, 0, false, 0, 0, null, composer, 48, 0, 262140)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$3` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(buttonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        // Differs from $1 and $2 only in its icon source, R2.c_2.r(), and its literal label; the
        // spacing arguments are the same.
        j1_2.a(R2.c_2.r(), null, null, 0L, composer, 48, 12)
        S4_2.b(d2.o_2.b("Reset peer-to-peer encryption", composer), t.d_2.A(l0.n_2.a, 8f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null,
                null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 48, 0, 262140)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$4` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(textButtonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        val text = d2.o_2.b("Confirm", composer)
        val colorLocal = R.c0_2.a
        // This cast runs outside the skip branch, so the call below needs composer to be a V.J_2
        // whatever the flags are.
        val composerImpl = composer as V.J_2
        // Text colour is read from the current colour scheme local
        S4_2.b(text, null, (composerImpl.k(colorLocal) as R.b0_2).w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0,
                262138)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$5` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(buttonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        // Passes a label only, with no icon and null in the second slot. The same literal appears
        // in $3, $6 and the two-argument lambda$634319466$1.
        S4_2.b(d2.o_2.b("Reset peer-to-peer encryption", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
                0, null, composer, 0, 0, 262142)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$6` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(buttonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        // Same as $5 except that h1.k_2(3) fills the ninth slot, and the final int is then 261118
        // instead of 262142.
        S4_2.b(d2.o_2.b("Reset peer-to-peer encryption", composer), null, 0L, 0L, null, null, null, 0L, h1.k_2(3), 0L, 0,
                false, 0, 0, null, composer, 0, 0, 261118)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$7` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(textButtonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        // Passes a label only, with every optional slot left at null, zero or false.
        S4_2.b(d2.o_2.b("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$lambda$1273314995$1` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(buttonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        j1_2.a(H2.f_2.C(), null, null, 0L, composer, 48, 12)
        // Matches $1 and lambda$650069948$1 except for h1.k_2(3) in the ninth slot and the final
        // int 261116.
        S4_2.b(d2.o_2.b("Try Again", composer), t.d_2.A(l0.n_2.a, 8f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L,
                h1.k_2(3), 0L, 0, false, 0, 0, null, composer, 48, 0, 261116)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$lambda$1328966473$1` : (V.l_2, Int) -> Unit {
    override fun invoke(composer: V.l_2, changed: Int) {
        // With no scope parameter the flags use mask 3. For example, changed = 2 gives 2 and may
        // skip, while changed = 3 gives 3 and always reaches the call below.
        if ((changed and 3) == 2) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        S4_2.b(H2.f_2.Y(composer, 2131493654), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$lambda$1460392472$1` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(textButtonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        // Passes only an icon from x3.b_2.q(), with no label. The same getter supplies the icons
        // for $2 and lambda$862867950$1 in the key-share card lambdas.
        j1_2.a(x3.b_2.q(), null, null, 0L, composer, 48, 12)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$lambda$1795149828$1` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(buttonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        j1_2.a(H2.f_2.D(), null, null, 0L, composer, 48, 12)
        // Same body as $2, with the same resource id, icon and spacing.
        S4_2.b(H2.f_2.Y(composer, 2131493633), t.d_2.A(l0.n_2.a, 8f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L, null,
                0L, 0, false, 0, 0, null, composer, 48, 0, 262140)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$lambda$634319466$1` : (V.l_2, Int) -> Unit {
    override fun invoke(composer: V.l_2, changed: Int) {
        // Same mask-3 check as lambda$1328966473$1. Only the label source differs between the two:
        // this one passes a literal where that one passes a resource id.
        if ((changed and 3) == 2) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        S4_2.b(d2.o_2.b("Reset peer-to-peer encryption", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
                0, null, composer, 0, 0, 262142)
    }
}

internal object `ComposableSingletons$IdentityKeyViewsKt$lambda$650069948$1` : (B0_2, V.l_2, Int) -> Unit {
    override fun invoke(buttonScope: B0_2, composer: V.l_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        j1_2.a(H2.f_2.C(), null, null, 0L, composer, 48, 12)
        // Same body as $1, with the same icon getter, literal and spacing.
        S4_2.b(d2.o_2.b("Try Again", composer), t.d_2.A(l0.n_2.a, 8f, 0.0f, 0.0f, 0.0f, 14), 0L, 0L, null, null, null, 0L,
                null, 0L, 0, false, 0, 0, null, composer, 48, 0, 262140)
    }
}

// Composable lambda singletons, each wrapped under its composition group key
object `ComposableSingletons$IdentityKeyViewsKt` {
    /**
     * Each field name encodes its key. A negative key such as -315541531 gives _lambda$_315541531,
     * and a positive key such as 650069948 gives lambda$650069948.
     */
    private var `lambda$650069948`: Function3<*, *, *, *> =
        f0.e_2(650069948, `ComposableSingletons$IdentityKeyViewsKt$lambda$650069948$1`, false)
    private var `_lambda$_315541531`: Function3<*, *, *, *> =
        f0.e_2(-315541531, `ComposableSingletons$IdentityKeyViewsKt$5`, false)
    private var `lambda$1795149828`: Function3<*, *, *, *> =
        f0.e_2(1795149828, `ComposableSingletons$IdentityKeyViewsKt$lambda$1795149828$1`, false)
    private var `_lambda$_2084093151`: Function3<*, *, *, *> =
        f0.e_2(-2084093151, `ComposableSingletons$IdentityKeyViewsKt$4`, false)
    private var `_lambda$_694799137`: Function3<*, *, *, *> =
        f0.e_2(-694799137, `ComposableSingletons$IdentityKeyViewsKt$7`, false)
    /**
     * Typed as Function2 because the wrapped object takes only a composer and flags. The only
     * other Function2 field is lambda$1328966473; every other field holds a three-argument
     * wrapper.
     */
    private var `lambda$634319466`: Function2<*, *, *> =
        f0.e_2(634319466, `ComposableSingletons$IdentityKeyViewsKt$lambda$634319466$1`, false)
    private var `lambda$1328966473`: Function2<*, *, *> =
        f0.e_2(1328966473, `ComposableSingletons$IdentityKeyViewsKt$lambda$1328966473$1`, false)
    private var `_lambda$_1944628406`: Function3<*, *, *, *> =
        f0.e_2(-1944628406, `ComposableSingletons$IdentityKeyViewsKt$3`, false)
    private var `_lambda$_1082124415`: Function3<*, *, *, *> =
        f0.e_2(-1082124415, `ComposableSingletons$IdentityKeyViewsKt$1`, false)
    private var `_lambda$_1160114686`: Function3<*, *, *, *> =
        f0.e_2(-1160114686, `ComposableSingletons$IdentityKeyViewsKt$2`, false)
    private var `lambda$1460392472`: Function3<*, *, *, *> =
        f0.e_2(1460392472, `ComposableSingletons$IdentityKeyViewsKt$lambda$1460392472$1`, false)
    private var `lambda$1273314995`: Function3<*, *, *, *> =
        f0.e_2(1273314995, `ComposableSingletons$IdentityKeyViewsKt$lambda$1273314995$1`, false)
    /**
     * Each of the 13 fields is filled by one f0.e_2 call with false as its last argument. No
     * member of this object assigns them again.
     */
    private var `_lambda$_593451222`: Function3<*, *, *, *> =
        f0.e_2(-593451222, `ComposableSingletons$IdentityKeyViewsKt$6`, false)

    /**
     * Each getter name repeats its field name with app_directRelease appended, and does nothing
     * but read the field.
     */
    fun `getLambda$_1082124415$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_1082124415`

    fun `getLambda$_1160114686$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_1160114686`

    fun `getLambda$_1944628406$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_1944628406`

    fun `getLambda$_2084093151$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_2084093151`

    fun `getLambda$_315541531$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_315541531`

    fun `getLambda$_593451222$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_593451222`

    fun `getLambda$_694799137$app_directRelease`(): Function3<*, *, *, *> = `_lambda$_694799137`

    fun `getLambda$1273314995$app_directRelease`(): Function3<*, *, *, *> = `lambda$1273314995`

    fun `getLambda$1328966473$app_directRelease`(): Function2<*, *, *> = `lambda$1328966473`

    fun `getLambda$1460392472$app_directRelease`(): Function3<*, *, *, *> = `lambda$1460392472`

    fun `getLambda$1795149828$app_directRelease`(): Function3<*, *, *, *> = `lambda$1795149828`

    fun `getLambda$634319466$app_directRelease`(): Function2<*, *, *> = `lambda$634319466`

    fun `getLambda$650069948$app_directRelease`(): Function3<*, *, *, *> = `lambda$650069948`
}
