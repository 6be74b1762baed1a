/*
 * Draws one row for a PendingContact: an avatar, then a weighted column with safeId and, if
 * present, the nickname, then one trailing element. The trailing element depends on isMember first
 * and then on the exact status string. It is a member message, one of four status texts, or, for
 * any other status, either an R.a3_2 element (when showIcon) or an add button that calls onAccept
 * with the contact. The row and column are each set up by g0, then l or q0, then the V.r_2
 * setters, and they are closed by q(true) calls in reverse order.
 */
package app.quabedex.ui

import actions.ContactCallbackAction
import app.quabedex.board.ComposeHelpers
import app.quabedex.models.PendingContact
import i18n.Strings
import shared.AppButton
import theme.AppColors

class PendingContactCard(
    val name: String,
    val isMember: Boolean,
    val status: String,
    val showIcon: Boolean,
    val onAccept: (PendingContact) -> Unit,
    val pageCount: PendingContact,
) : (t.w_2, V.l_2, Int) -> Unit {
    override fun invoke(cardScope: t.w_2, composer: V.l_2, changed: Int) {
        // Mask 0x11 must equal 16, meaning bit 16 is set and bit 1 is clear, before F() can skip
        // the body. For example, changed 16 reaches F(), while 17 always draws.
        if ((changed and 0x11) == 16 && (composer as V.J_2).F()) {
            composer.W()
        } else {
            val modifierCompanion = l0.n_2.a
            val rowModifier = t.c_2.p(t.l0_2.d(modifierCompanion, 1.0f), 16)
            val centerVertically = l0.b_2.n
            // Built from t.j_2.g(12) and the centerVertically value, then handed to V.r_2.F with
            // setMeasurePolicy.
            val rowPolicy = t.g0_2.a(t.j_2.g(12), centerVertically, composer, 54)
            val composerImpl = composer as V.J_2
            val rowKeyHash = composerImpl.T.hashCode()
            val rowLocals = composerImpl.m()
            val rowMaterialized = l0.a_2.c(composer, rowModifier)
            val constructor = L0.g_2.b
            composerImpl.g0()
            // composerImpl.S selects l(constructor) or q0(). The column below repeats this choice
            // with the same constructor.
            if (composerImpl.S) {
                composerImpl.l(constructor)
            } else {
                composerImpl.q0()
            }
            val setMeasurePolicy = L0.g_2.f
            V.r_2.F(composer, rowPolicy, setMeasurePolicy)
            val setLocals = L0.g_2.e
            V.r_2.F(composer, rowLocals, setLocals)
            val setKeyHash = L0.g_2.g
            V.r_2.F(composer, rowKeyHash, setKeyHash)
            val setModifierAction = L0.g_2.h
            V.r_2.B(composer, setModifierAction)
            val setModifier = L0.g_2.d
            V.r_2.F(composer, rowMaterialized, setModifier)
            // name is used only here. The visible texts come from the PendingContact instead.
            ContactAvatar(name, 44, 0, composer, 48)
            if (!(1.0f > 0.0)) {
                u.a_2.a("invalid weight; must be greater than zero")
            }
            // Name column fills the remaining row width
            val weightModifier = t.T_2(1.0f, true)
            val columnPolicy = t.u_2.a(t.j_2.c, l0.b_2.p, composer, 0)
            val columnKeyHash = composerImpl.T.hashCode()
            val columnLocals = composerImpl.m()
            val columnMaterialized = l0.a_2.c(composer, weightModifier)
            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(constructor)
            } else {
                composerImpl.q0()
            }
            V.r_2.F(composer, columnPolicy, setMeasurePolicy)
            V.r_2.F(composer, columnLocals, setLocals)
            // Takes the same setKeyHash and setModifierAction that the row passes to V.r_2.F and
            // V.r_2.B separately.
            ComposeHelpers.setKeyHashAndModifier(columnKeyHash, composer, setKeyHash, composer, setModifierAction)
            V.r_2.F(composer, columnMaterialized, setModifier)
            // The PendingContact held in pageCount supplies safeId, nickname and the argument
            // passed to onAccept.
            val contact = pageCount
            val safeId = contact.safeId
            val titleStyle = R.c3_2.r(composer).k
            R.J4_2.b(
                safeId, null, 0L, 0L, null, a1.k_2.g, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer,
                1572864, 0, 131006,
            )
            composerImpl.c0(1423546557)
            // The c0(1423546557) group is opened and closed whether or not a nickname line is
            // drawn.
            if (contact.nickname.length > 0) {
                val nickname = contact.nickname
                val bodyStyle = R.c3_2.r(composer).l
                R.J4_2.b(
                    nickname, null, R.c3_2.p(composer).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle,
                    composer, 0, 0, 131066,
                )
            }
            composerImpl.q(false)
            // Pairs with the column's g0; the final q(true) pairs with the row's g0.
            composerImpl.q(true)
            // Trailing status text or add button, by relationship
            if (isMember) {
                // isMember is checked before status, so a member shows this text even when status
                // is "blocked".
                composerImpl.c0(485727372)
                val text = Strings.localize("Already a group member", composer)
                val bodyStyle = R.c3_2.r(composer).l
                R.J4_2.b(
                    text, null, R.c3_2.p(composer).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle,
                    composer, 0, 0, 131066,
                )
                composerImpl.q(false)
            } else {
                val relation = status
                // Exact, case-sensitive comparisons: "Accepted" or any unlisted value falls
                // through to the last branch.
                if (relation == "accepted") {
                    composerImpl.c0(485935475)
                    val text = Strings.localize("Already friends", composer)
                    val bodyStyle = R.c3_2.r(composer).l
                    R.J4_2.b(
                        text, null, R.c3_2.p(composer).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle,
                        composer, 0, 0, 131066,
                    )
                    composerImpl.q(false)
                } else if (relation == "pending_out") {
                    composerImpl.c0(486138804)
                    val text = Strings.localize("Request sent", composer)
                    val bodyStyle = R.c3_2.r(composer).l
                    R.J4_2.b(
                        text, null, requestSentColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle,
                        composer, 384, 0, 131066,
                    )
                    composerImpl.q(false)
                } else if (relation == "pending_in") {
                    composerImpl.c0(486309490)
                    val text = Strings.localize("Wants to add you", composer)
                    val bodyStyle = R.c3_2.r(composer).l
                    R.J4_2.b(
                        text, null, incomingRequestColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle,
                        composer, 384, 0, 131066,
                    )
                    composerImpl.q(false)
                } else if (relation == "blocked") {
                    composerImpl.c0(486478812)
                    val text = Strings.localize("Blocked", composer)
                    val bodyStyle = R.c3_2.r(composer).l
                    R.J4_2.b(
                        text, null, blockedColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, bodyStyle,
                        composer, 384, 0, 131066,
                    )
                    composerImpl.q(false)
                } else {
                    composerImpl.c0(486648351)
                    // showIcon replaces the add button with R.a3_2 at size 32 in AppColors.accent,
                    // so onAccept cannot be triggered.
                    if (showIcon) {
                        composerImpl.c0(486707251)
                        R.a3_2.a(t.l0_2.k(modifierCompanion, 32), AppColors.accent, 3, 0L, 0, 0.0f, composer, 438, 56)
                        composerImpl.q(false)
                    } else {
                        composerImpl.c0(486978377)
                        composerImpl.c0(-1633490746)
                        val callback = onAccept
                        // The callback is rebuilt when onAccept or the contact changes, or while
                        // the stored value is still the V.k_2.a marker.
                        val keysChanged = composerImpl.g(callback) or composerImpl.i(contact)
                        var onAdd = composerImpl.Q()
                        if (keysChanged || onAdd === V.k_2.a) {
                            onAdd = ContactCallbackAction(callback, contact, 25)
                            composerImpl.n0(onAdd)
                        }
                        val onAddAction = onAdd as () -> Unit
                        composerImpl.q(false)
                        // The button content comes from
                        // PendingContactComposables.addButtonContent; its modifier is the size-40
                        // one.
                        AppButton(
                            onAddAction,
                            t.l0_2.k(modifierCompanion, 40),
                            false,
                            null,
                            PendingContactComposables.addButtonContent,
                            composer,
                            196656,
                            28,
                        )
                        composerImpl.q(false)
                    }
                    // Closes the c0(486648351) group that wraps both the icon and button cases.
                    composerImpl.q(false)
                }
            }
            // Closes the row, matching the first g0; it must come after the trailing element so
            // that element stays inside the row.
            composerImpl.q(true)
        }
    }
}
