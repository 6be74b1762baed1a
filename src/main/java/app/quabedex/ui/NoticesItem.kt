/*
 * Draws a RosterActionButton whose click calls markNoticesRead on the given syncer, and passes
 * groupIndex to the K4_2 content lambda.
 */
package app.quabedex.ui

import R.K4_2
import app.quabedex.contacts.GroupTrustSyncer

class NoticesItem(
    val unreadStore: GroupTrustSyncer,
    val groupIndex: Int,
) : Function3<v.c_2, V.l_2, Int, Unit> {

    override fun invoke(scope: v.c_2, composer: V.l_2, changed: Int) {
        // Rendering is skipped through W only when changed and 17 equals 16 and F() returns true;
        // for example, changed 16 with F() true skips, while changed 17 always renders.
        if ((changed and 17) != 16 || !(composer as V.J_2).F()) {
            val impl = composer as V.J_2
            impl.c0(5004770)
            val store = unreadStore
            val changedStore = impl.i(store)
            var next = impl.Q()
            // The bound method reference is rebuilt only when i reports the store changed or the
            // slot holds V.k_2.a, and is then stored with n0 so later passes reuse it.
            if (changedStore || next === V.k_2.a) {
                val markRead = store::markNoticesRead
                impl.n0(markRead)
                next = markRead
            }
            impl.q(false)
            RosterActionButton(
                next as () -> Unit,
                M0.M.w(t.d_2.z(t.E0_2.d(l0.n_2.a, 1.0f), 16f, 0.0f, 2), "group.roster.unread"),
                false,
                null,
                null,
                f0.j_2.d(-133132257, K4_2(groupIndex, 1), impl),
                impl,
                100663344,
                252,
            )
        } else {
            (composer as V.J_2).W()
        }
    }
}
