/*
 * Draws the approve button's label with J4_2.b, leaving every other argument at its default. The
 * label is "Rebuild group trust" when consent.reset is set and "Approve member list" otherwise.
 */
package app.exit

import R.J4_2
import app.quabedex.board.BoardUtils
import app.quabedex.security.GroupRosterCoordinator

class ApproveButtonContent(
    val consent: GroupRosterCoordinator.SignatureConsent,
) : (t.i0_2, V.l_2, Int) -> Unit {
    override fun invoke(
        scope: t.i0_2,
        composer: V.l_2,
        flags: Int,
    ) {
        // The body is skipped through W() only when flags masked with 0x11 equal exactly 16 and
        // F() returns true. In every other case the label is read and drawn again.
        if ((flags and 0x11) == 16 && (composer as V.J_2).F()) {
            composer.W()
        } else {
            val impl = composer as V.J_2
            // each branch reads its label inside its own replace group
            val label =
                if (consent.reset) {
                    BoardUtils.localizedInGroup(impl, -1765618681, "Rebuild group trust", impl, false)
                } else {
                    BoardUtils.localizedInGroup(impl, -1765617721, "Approve member list", impl, false)
                }

            J4_2.b(label, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
        }
    }
}
