/*
 * Holds nine composable lambdas for the share target dialog as Kotlin object fields, each created
 * once on first access and wrapped by f0.e_2 with the number in its name. Two have empty bodies
 * apart from the skip test. Two hand an icon getter's result to j1_2.a, four pass a literal label
 * through d2.d_2.e to J4_2.b, and one passes a fixed modifier to a3_2.a. The two item-scoped ones
 * take a v.d_2 scope and test changed against mask 0x11; the rest use mask 3.
 */
package app.quabedex.board

import R.J4_2
import R.a3_2
import R.b0_2
import R.c0_2
import R.j1_2
import V.J_2

// Each lambda skips its content while the composer reports that nothing changed.
internal object `ComposableSingletons$BoardShareTargetDialogKt` {

    // Renders nothing; it only lets the composer skip.
    internal val `lambda$-440371112`: (V.l_2, Int) -> Any? = f0.e_2(-440371112, { composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                // No return follows W() because nothing comes after the check, so a false F() ends
                // the call the same way.
                composerImpl.W()
            }
        }
    }, false)

    // Renders nothing; it only lets the composer skip.
    internal val `lambda$234789014`: (V.l_2, Int) -> Any? = f0.e_2(234789014, { composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
            }
        }
    }, false)

    internal val `lambda$1239356002`: (V.l_2, Int) -> Any? = f0.e_2(1239356002, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // The string goes in the second slot of j1_2.a, after the icon from n4.a_2.o(). The
        // icon-only lambda below passes null there and 48 instead of 0.
        j1_2.a(n4.a_2.o(), d2.d_2.e("Cancel", composer), null, 0L, composer, 0, 12)
    }, false)

    internal val `lambda$816792237`: (V.l_2, Int) -> Any? = f0.e_2(816792237, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Contacts", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$1313407140`: (V.l_2, Int) -> Any? = f0.e_2(1313407140, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Groups", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$-1862880157`: (V.l_2, Int) -> Any? = f0.e_2(-1862880157, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Search", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$-1524376987`: (V.l_2, Int) -> Any? = f0.e_2(-1524376987, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        j1_2.a(X2.c_2.H(), null, null, 0L, composer, 48, 12)
    }, false)

    internal val `lambda$620401805`: (v.d_2, V.l_2, Int) -> Any? = f0.e_2(620401805, lambda@{ itemScope: v.d_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // The same modifier call t.c_2.r(l0.n_2.a, 0.0F, 20, 1) is built again in the empty-list
        // lambda below, so both items get identical arguments; itemScope is not read.
        a3_2.a(t.c_2.r(l0.n_2.a, 0.0F, 20, 1), 0L, 0.0F, 0L, 0, 0.0F, composer, 6, 62)
    }, false)

    internal val `lambda$851747766`: (v.d_2, V.l_2, Int) -> Any? = f0.e_2(851747766, lambda@{ itemScope: v.d_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // The string is fetched before the composer is cast, so d2.d_2.e receives the plain
        // composer and J4_2.b receives the cast one, which is the same object.
        val text = d2.d_2.e("No share targets available", composer)
        val colorsLocal = c0_2.a
        val composerImpl = composer as J_2
        // The colour set comes from k on the composer and is cast to b0_2, and a value of another
        // type would throw ClassCastException. Its field s is what reaches J4_2.b.
        val color = (composerImpl.k(colorsLocal) as b0_2).s
        J4_2.b(text, t.c_2.r(l0.n_2.a, 0.0F, 20, 1), color, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 48, 0,
                262136)
    }, false)
}
