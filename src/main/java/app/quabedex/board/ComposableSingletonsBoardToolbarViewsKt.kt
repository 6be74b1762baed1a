package app.quabedex.board

import R.j1_2
import V.J_2

// The lambda skips its content while the composer reports that nothing changed.
internal object `ComposableSingletons$BoardToolbarViewsKt` {

    internal val `lambda$-1842737892`: (V.l_2, Int) -> Any? = f0.e_2(-1842737892, lambda@{ composer: V.l_2, changed: Int ->
        if ((changed and 3) == 2) {
            val composerImpl = composer as J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return@lambda
            }
        }
        // The "Close" string is resolved only when the lambda does not skip. On a skipped pass, no
        // icon call is made at all.
        j1_2.a(n4.a_2.o(), d2.d_2.e("Close", composer), null, 0L, composer, 0, 12)
    }, false)
}
