/*
 * Renders the security reset panel as a column of three texts. The first is a styled title, the
 * second names the signer of the reset consent, and the third asks the user to accept the new
 * owner and member list. The signer is found by casting outcome to NeedsReset, so composing this
 * content with any other Outcome throws ClassCastException.
 */
package app.exit

import R.J4_2
import R.d5
import R.e5
import app.quabedex.security.GroupRosterCoordinator
import i18n.Localize

class SecurityResetContent(
    val outcome: GroupRosterCoordinator.Outcome,
) : (v.d_2, V.l_2, Int) -> Unit {
    override fun invoke(
        scope: v.d_2,
        composer: V.l_2,
        changed: Int,
    ) {
        if ((changed and 0x11) == 16 && (composer as V.J_2).F()) {
            composer.W()
        } else {
            val modifier = t.c_2.p(t.l0_2.d(l0.n_2.a, 1.0f), 16f)
            val measurePolicy = t.u_2.a(t.j_2.g(8f), l0.b_2.p, composer, 6)
            val impl = composer as V.J_2
            val compositeKeyHash = impl.T.hashCode()
            val localMap = impl.m()
            val materialized = l0.a_2.c(composer, modifier)
            val factory = L0.g_2.b

            // emit the column's layout node
            impl.g0()
            if (impl.S) {
                impl.l(factory)
            } else {
                impl.q0()
            }
            V.r_2.F(composer, measurePolicy, L0.g_2.f)
            V.r_2.F(composer, localMap, L0.g_2.e)
            V.r_2.F(composer, compositeKeyHash, L0.g_2.g)
            V.r_2.B(composer, L0.g_2.h)
            V.r_2.F(composer, materialized, L0.g_2.d)

            val title = Localize.Composable("Group security reset", composer)
            // The title takes its style from field h of the e5.a value and its color from field w
            // of R.c0_2.a. The two texts after it pass a null style and a 0L color.
            val titleStyle = (impl.k(e5.a) as d5).h
            J4_2.b(
                title, null, (impl.k(R.c0_2.a) as R.b0_2).w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                titleStyle, composer, 0, 0, 131066,
            )
            // Localize.Format fills %s with consent.root.signerId. For example, a signerId of
            // "a1b2" yields "Security reset by a1b2" in the untranslated format.
            J4_2.b(
                Localize.Format(
                    "Security reset by %s",
                    arrayOf<Any?>(
                        (outcome as GroupRosterCoordinator.Outcome.NeedsReset)
                            .consent
                            .root.signerId,
                    ),
                    composer,
                ),
                null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
            )
            J4_2.b(
                Localize.Composable(
                    "Accept this owner and member list to resume secure group communication.",
                    composer,
                ),
                null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142,
            )
            impl.q(true)
        }
    }
}
