/*
 * Holds the composable lambdas for the main whiteboard screens as Kotlin object fields, each
 * created once on first access and wrapped by f0.e_2 with the number in its name. Every body
 * follows one path: a bit test on changed plus F() decides whether to call W() and return.
 * Otherwise a literal label goes through d2.d_2.e on to J4_2.b, or an icon goes to j1_2.a. Two
 * lambdas build vector icons by hand and store them in the shared fields N4.d_2.j and X2.c_2.b, so
 * the first draw fills the field and later draws reuse it.
 */
package app.quabedex.board

import R.J4_2
import R.b0_2
import R.c0_2
import R.j1_2
import V.J_2

// Each lambda skips its content while the composer reports that nothing changed.
internal object `ComposableSingletons$BoardViewsKt` {

    /**
     * Every two-argument lambda in this file tries the skip path only when changed & 3 equals 2:
     * changed = 6 gives 2 and may skip, while changed = 7 gives 3 and draws.
     */
    internal val `lambda$562801936`: (V.l_2, Int) -> Any? = f0.e_2(562801936, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // Builds the layers icon once and caches it in the shared field.
        var layers: y0.f_2? = N4.d_2.j
        // While the field is null, no draw has built the icon yet. Once it is assigned, later
        // draws find it non-null and go straight to j1_2.a.
        if (layers == null) {
            val builder = y0.e_2("Outlined.Layers", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
            val fillType = y0.G_2.a
            val fill = s0.P(s0.s_2.b)
            // The path is made with argument 1 and filled in three groups of calls; each group is
            // closed by c() before the next starts with j.
            val path = F4.n_2(1)
            path.j(11.99F, 18.54F)
            path.i(-7.37F, -5.73F)
            path.h(3.0F, 14.07F)
            path.i(9.0F, 7.0F)
            path.i(9.0F, -7.0F)
            path.i(-1.63F, -1.27F)
            path.c()
            path.j(12.0F, 16.0F)
            path.i(7.36F, -5.73F)
            path.h(21.0F, 9.0F)
            path.i(-9.0F, -7.0F)
            path.i(-9.0F, 7.0F)
            path.i(1.63F, 1.27F)
            path.h(12.0F, 16.0F)
            path.c()
            path.j(12.0F, 4.53F)
            path.h(17.74F, 9.0F)
            path.h(12.0F, 13.47F)
            path.h(6.26F, 9.0F)
            path.h(12.0F, 4.53F)
            path.c()
            // The path data path.a is added with 0 and the fill before builder.b() is called, and
            // the value b() returns is what gets cached and drawn.
            y0.e_2.a(builder, path.a, 0, fill)
            layers = builder.b()
            N4.d_2.j = layers
        }
        // This call runs on every draw that does not skip, whether the icon came from the cache or
        // was just built.
        j1_2.a(layers, d2.d_2.e("Whiteboards", composer), null, 0L, composer, 0, 12)
    }, false)

    internal val `lambda$1425088322`: (V.l_2, Int) -> Any? = f0.e_2(1425088322, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // Icon-only call: the description slot is null and the integer after the composer is 48,
        // instead of the 0 used when a string is passed.
        j1_2.a(N4.l_2.s(), null, null, 0L, composer, 48, 12)
    }, false)

    internal val `lambda$-263177431`: (V.l_2, Int) -> Any? = f0.e_2(-263177431, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // A plain label: only the string differs between this call and the other plain J4_2.b
        // label calls; every other argument, including 262142, is the same.
        J4_2.b(d2.d_2.e("New whiteboard draft", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composer, 0, 0, 262142)
    }, false)

    internal val `lambda$1764492396`: (V.l_2, Int) -> Any? = f0.e_2(1764492396, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // Same argument pattern as the N4.l_2.s() icon above, differing only in which N4.l_2
        // getter supplies the icon.
        j1_2.a(N4.l_2.p(), null, null, 0L, composer, 48, 12)
    }, false)

    internal val `lambda$1629466144`: (V.l_2, Int) -> Any? = f0.e_2(1629466144, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // The colour set comes from composer.k(c0_2.a) cast to b0_2; a value of another type would
        // throw ClassCastException before anything is drawn.
        val text = d2.d_2.e("Delete", composer)
        val colorsLocal = c0_2.a
        val composerImpl = composer as J_2
        // Field w of that colour set fills the third slot, where the plain labels pass 0L, and the
        // trailing argument becomes 262138.
        J4_2.b(text, null, (composerImpl.k(colorsLocal) as b0_2).w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138)
    }, false)

    internal val `lambda$305017507`: (V.l_2, Int) -> Any? = f0.e_2(305017507, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // This icon reads the same field w as the Delete label above, so both take their colour
        // from the same composer lookup.
        val icon = Q2.c_2.y()
        val colorsLocal = c0_2.a
        val composerImpl = composer as J_2
        j1_2.a(icon, null, null, (composerImpl.k(colorsLocal) as b0_2).w, composerImpl, 48, 4)
    }, false)

    /**
     * This lambda and the last one in the file take identical arguments, x3.b_2.x() and "Back",
     * yet they are distinct objects with their own keys.
     */
    internal val `lambda$-1421776717`: (V.l_2, Int) -> Any? = f0.e_2(-1421776717, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        j1_2.a(x3.b_2.x(), d2.d_2.e("Back", composer), null, 0L, composer, 0, 12)
    }, false)

    internal val `lambda$1123151686`: (V.l_2, Int) -> Any? = f0.e_2(1123151686, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // The undo icon comes ready-made from n4.a_2.t(), so unlike redo it needs no local
        // build-and-cache block.
        j1_2.a(n4.a_2.t(), d2.d_2.e("Undo", composer), null, 0L, composer, 0, 12)
    }, false)

    internal val `lambda$-1294893123`: (V.l_2, Int) -> Any? = f0.e_2(-1294893123, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // Builds the redo icon once and caches it in the shared field.
        var redo: y0.f_2? = X2.c_2.b
        // Same build-once pattern as the layers icon, but keyed on X2.c_2.b, so changing one cache
        // field leaves the other icon untouched.
        if (redo == null) {
            // Compared with the layers builder, the eighth argument is true instead of false, and
            // the path starts from B3.l_2.d(18.4F, 10.6F) rather than F4.n_2(1).
            val builder = y0.e_2("AutoMirrored.Filled.Redo", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, true, 96)
            val fillType = y0.G_2.a
            val fill = s0.P(s0.s_2.b)
            val path = B3.l_2.d(18.4F, 10.6F)
            path.d(16.55F, 8.99F, 14.15F, 8.0F, 11.5F, 8.0F)
            path.e(-4.65F, 0.0F, -8.58F, 3.03F, -9.96F, 7.22F)
            path.h(3.9F, 16.0F)
            path.e(1.05F, -3.19F, 4.05F, -5.5F, 7.6F, -5.5F)
            path.e(1.95F, 0.0F, 3.73F, 0.72F, 5.12F, 1.88F)
            path.h(13.0F, 16.0F)
            path.g(9.0F)
            path.n(7.0F)
            path.i(-3.6F, 3.6F)
            path.c()
            // As with layers, the path data is added before builder.b(), and the result is written
            // back to X2.c_2.b two lines later.
            y0.e_2.a(builder, path.a, 0, fill)
            redo = builder.b()
            X2.c_2.b = redo
        }
        // The cached or freshly built icon is passed with the "Redo" string; the other arguments
        // match the undo call.
        j1_2.a(redo, d2.d_2.e("Redo", composer), null, 0L, composer, 0, 12)
    }, false)

    /**
     * All row-scoped lambdas here test changed & 0x11 == 16, which reads bits 0 and 4 only: 16 or
     * 24 may skip, while 17 draws. rowScope itself is never read.
     */
    internal val `lambda$-1654451669`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(-1654451669, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Clear", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    /**
     * Cancel appears in three separate row-scoped lambdas in this file. Each is its own singleton,
     * so editing one label leaves the others as they are.
     */
    internal val `lambda$-533687110`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(-533687110, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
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

    /**
     * Title text without a scope uses mask 3; the same "Clear whiteboard?" string is repeated in a
     * second lambda further down.
     */
    internal val `lambda$1052420751`: (V.l_2, Int) -> Any? = f0.e_2(1052420751, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Clear whiteboard?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composer, 0, 0, 262142)
    }, false)

    /**
     * Delete is likewise split across several lambdas, row-scoped here and two-argument elsewhere,
     * each keyed by its own number.
     */
    internal val `lambda$1255749332`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(1255749332, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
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

    internal val `lambda$273699235`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(273699235, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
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

    /**
     * Delete without a row scope and without the colour lookup, unlike the coloured Delete lambda
     * earlier in the file.
     */
    internal val `lambda$-190036424`: (V.l_2, Int) -> Any? = f0.e_2(-190036424, lambda@{ composer: V.l_2, changed: Int ->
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

    /**
     * The same question text is used by the history cards singletons, but this object keeps its
     * own instance.
     */
    internal val `lambda$-1074772231`: (V.l_2, Int) -> Any? = f0.e_2(-1074772231, lambda@{ composer: V.l_2, changed: Int ->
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

    /**
     * Clear is paired here with Decline in the next lambda rather than with Cancel; both follow
     * the 0x11 skip test.
     */
    internal val `lambda$805090060`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(805090060, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Clear", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$-770884453`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(-770884453, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Decline", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    /**
     * Second copy of the clear question. Its key 1937756016 differs from the earlier one, so the
     * two are tracked separately.
     */
    internal val `lambda$1937756016`: (V.l_2, Int) -> Any? = f0.e_2(1937756016, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Clear whiteboard?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composer, 0, 0, 262142)
    }, false)

    internal val `lambda$-866642575`: (V.l_2, Int) -> Any? = f0.e_2(-866642575, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // The longest literal in the file; it goes through d2.d_2.e like the short labels, with no
        // extra arguments.
        J4_2.b(d2.d_2.e("This clears the canvas for everyone in this session.", composer), null, 0L, 0L, null, null, null, 0L,
                null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    }, false)

    /**
     * Add and the following Cancel are the last row-scoped pair, and both use the same 0x11 check
     * as above.
     */
    internal val `lambda$1040920179`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(1040920179, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Add", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$58870082`: (t.i0_2, V.l_2, Int) -> Any? = f0.e_2(58870082, lambda@{ rowScope: t.i0_2, composer: V.l_2, changed: Int ->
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

    /**
     * The remaining lambdas all take no scope and use mask 3: changed = 2 may skip, while changed
     * = 0 draws.
     */
    internal val `lambda$-404865577`: (V.l_2, Int) -> Any? = f0.e_2(-404865577, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Add text", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$1493884338`: (V.l_2, Int) -> Any? = f0.e_2(1493884338, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Enter text", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    /**
     * Only the literal string differs from the Add text and Enter text lambdas; all other J4_2.b
     * arguments are identical.
     */
    internal val `lambda$-1356988633`: (V.l_2, Int) -> Any? = f0.e_2(-1356988633, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        J4_2.b(d2.d_2.e("Whiteboard", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0,
                262142)
    }, false)

    internal val `lambda$-169448201`: (V.l_2, Int) -> Any? = f0.e_2(-169448201, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // Same call as the earlier Back lambda; changing one copy does not change the other.
        j1_2.a(x3.b_2.x(), d2.d_2.e("Back", composer), null, 0L, composer, 0, 12)
    }, false)
}
