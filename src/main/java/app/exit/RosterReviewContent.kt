/*
 * Lays out the roster review actions in a column. An approve button comes first, with colors
 * chosen by consent.reset, and a cancel text button follows. Both buttons are disabled while
 * state.busy is true. The approve callback launches reviewController.requestApproval(consent) in
 * scope, and the cancel callback is reviewController::cancelReview. Each callback is kept in the
 * composer's slot and rebuilt only when a value it captures changes.
 */
package app.exit

import app.quabedex.security.GroupRosterCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.quabedex.contacts.GroupRosterState
import app.quabedex.contacts.GroupRosterViewModel

class RosterReviewContent(
    val state: GroupRosterState,
    val consent: GroupRosterCoordinator.SignatureConsent,
    val scope: CoroutineScope,
    val reviewController: GroupRosterViewModel,
) : (v.d_2, V.l_2, Int) -> Unit {
    override fun invoke(
        lazyItemScope: v.d_2,
        composer: V.l_2,
        `$changed`: Int,
    ) {
        if ((`$changed` and 0x11) == 16 && (composer as V.J_2).F()) {
            composer.W()
        } else {
            val companion = l0.n_2.a
            val modifier = t.c_2.r(t.l0_2.d(companion, 1.0f), 16f, 0.0f, 2)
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

            // enabled is read once from state.busy. The cancel button reads !state.busy again on
            // its own, so both buttons follow the same flag.
            val enabled = !state.busy
            val buttonModifier = M0.M.w(t.l0_2.d(companion, 1.0f), "group.roster.confirm")
            val colors: R.C_2
            // The reset branch builds colors with R.D_2.a from field w of the R.c0_2.a value. The
            // other branch passes that same value to R.D_2.b.
            if (consent.reset) {
                impl.c0(1003525229)
                colors = R.D_2.a((impl.k(R.c0_2.a) as R.b0_2).w, 0L, composer, 14)
                impl.q(false)
            } else {
                impl.c0(1003528605)
                colors = R.D_2.b(impl.k(R.c0_2.a) as R.b0_2)
                impl.q(false)
            }

            // remembered approve action
            impl.c0(-1746271574)
            // The non-short-circuit or makes impl.i run on all three of scope, reviewController
            // and consent on every pass. With || the later checks would be skipped once an earlier
            // one returned true.
            val changedAny = impl.i(scope) or impl.i(reviewController) or impl.i(consent)
            var onApprove = impl.Q()
            // The lambda is rebuilt when any of the three values changed or when the slot holds
            // V.k_2.a, and it is then handed to impl.n0 so later passes can reuse it.
            if (changedAny || onApprove == V.k_2.a) {
                // Approval runs in a coroutine on scope, so the click returns at once while
                // requestApproval(consent) is free to suspend.
                onApprove = { scope.launch { reviewController.requestApproval(consent) } }
                impl.n0(onApprove)
            }
            impl.q(false)
            YinoButton(
                onApprove as () -> Unit,
                buttonModifier,
                enabled,
                colors,
                null,
                null,
                f0.j_2.d(1128887727, ApproveButtonContent(consent), composer),
                composer,
                100663344,
                240,
            )

            // remembered cancel action
            impl.c0(5004770)
            val changedController = impl.i(reviewController)
            var onCancel = impl.Q()
            // Only reviewController is checked here, because the bound reference captures nothing
            // else.
            if (changedController || onCancel == V.k_2.a) {
                onCancel = reviewController::cancelReview
                impl.n0(onCancel)
            }
            impl.q(false)
            // The label comes from the shared RosterSingletons.cancelContent instance rather than
            // being built per call.
            YinoTextButton(
                onCancel as () -> Unit,
                null,
                !state.busy,
                null,
                null,
                RosterSingletons.cancelContent,
                composer,
                100663296,
                250,
            )
            impl.q(true)
        }
    }
}
