/*
 * Renders one row of a list for one of four row kinds picked by caseId: member change, member,
 * pending invite, or group for any other caseId. Each renderer builds dirty flags from scope and
 * index, then either skips through W or reads the item at index and casts payload to the type its
 * kind needs. Click lambdas are kept in the composer and rebuilt only when their inputs change. In
 * every renderer the c0 and g0 openings are balanced by q closings.
 */
package app.quabedex.ui

import R.H3_2
import R.S4_2
import R.m5
import R.n5
import app.quabedex.board.BoardTexts
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.MemberChange
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.PendingGroupInvite
import app.quabedex.ui2.GroupActionLambda
import app.quabedex.ui2.GroupActions
import app.quabedex.ui2.GroupRow
import app.quabedex.ui2.InviteActionLambda
import app.quabedex.ui2.MemberAvatarLambda
import app.quabedex.ui2.PendingInviteRow
import i18n.Translations
import java.util.Locale

/**
 * The expected type of payload depends on caseId: Q.e_2 for 0, a V.d0_2 of GroupMember? for 1,
 * GroupsViewModel for 2 and GroupActions otherwise; any other type throws ClassCastException at
 * the cast.
 */
class RosterItemContent2(
    val items: List<*>,
    val payload: Any?,
    val caseId: Int,
) : Function4<v.c_2, Int, V.l_2, Int, Unit> {

    override fun invoke(scope: v.c_2, index: Int, composer: V.l_2, changed: Int) {
        when (caseId) {
            0 -> renderMemberChange(scope, index, composer, changed)
            1 -> renderMember(scope, index, composer, changed)
            2 -> renderPendingInvite(scope, index, composer, changed)
            else -> renderGroup(scope, index, composer, changed)
        }
    }

    private fun renderMemberChange(
        scope: v.c_2,
        index: Int,
        composer: V.l_2,
        changed: Int,
    ) {
        // Bits 6 and 0x30 carry scope and index state; when the caller left them zero they are
        // filled from g(scope), giving 4 or 2, and e(index), giving 32 or 16. For example, changed
        // 0 with g true and e false gives dirty 4 or 16 = 20.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if ((composer as V.J_2).g(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as V.J_2).e(index)) 32 else 16)
        }
        val impl = composer as V.J_2
        // The second argument tells T whether dirty and 0x93 differs from 146. Reaching 146 needs
        // bit 128, which only the caller's changed can set: with changed 146 both checks above are
        // skipped, 146 and 0x93 is 146, and false is passed. All four renderers use this same
        // scheme.
        if (impl.T(dirty and 1, (dirty and 0x93) != 146)) {
            // items must be an ArrayList here, as in renderMember, while the invite and group
            // renderers index the List directly.
            val change = (items as ArrayList<*>)[index] as MemberChange
            impl.c0(354628050)
            val modifier = t.d_2.x(t.E0_2.d(l0.n_2.a, 1.0f), 16f)
            val measurePolicy = t.v_2.a(t.k_2.g(8f), l0.b_2.p, composer, 6)
            val keyHash = impl.T.hashCode()
            val localMap = impl.m()
            val materialized = l0.a_2.c(composer, modifier)
            val factory = L0.g_2.b
            impl.g0()
            // When S is set a new node is made from factory; otherwise q0 is called instead.
            if (impl.S) {
                impl.l(factory)
            } else {
                impl.q0()
            }
            // The node is filled in this order: measure policy, local map, key hash, then B with
            // g_2.h, then the materialized modifier.
            V.r_2.F(composer, measurePolicy, L0.g_2.f)
            V.r_2.F(composer, localMap, L0.g_2.e)
            V.r_2.F(composer, keyHash, L0.g_2.g)
            V.r_2.B(composer, L0.g_2.h)
            V.r_2.F(composer, materialized, L0.g_2.d)
            S4_2.b(
                when {
                    // A null previous means added and a null current means removed; if both are
                    // null, the first branch wins and "Member added" is shown.
                    change.previous == null -> BoardTexts.groupedText(impl, -1543683213, "Member added", composer, false)
                    change.current == null -> BoardTexts.groupedText(impl, -1543681035, "Member removed", composer, false)
                    else -> BoardTexts.groupedText(impl, -1543679371, "Member changed", composer, false)
                },
                null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                (impl.k(n5.a) as m5).i, composer, 0, 0, 131070,
            )
            impl.c0(-1543675330)
            val detailsState = payload as Q.e_2
            // Each detail block gets its own c0 and q pair and is drawn only when that side is
            // non-null, so an added member shows only Current details.
            change.previous?.let { previous ->
                S4_2.b(
                    Translations.translate("Previous details", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142,
                )
                MemberRow(previous, detailsState, composer, 0)
            }
            impl.q(false)
            impl.c0(-1543672227)
            change.current?.let { current ->
                S4_2.b(
                    Translations.translate("Current details", composer),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 0, 0, 262142,
                )
                MemberRow(current, detailsState, composer, 0)
            }
            impl.q(false)
            // q(true) and the final q(false) close the node begun by g0 and the outer c0 group;
            // dropping either would leave the composer's groups unbalanced.
            impl.q(true)
            impl.q(false)
        } else {
            impl.W()
        }
    }

    private fun renderMember(scope: v.c_2, index: Int, composer: V.l_2, changed: Int) {
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if ((composer as V.J_2).g(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as V.J_2).e(index)) 32 else 16)
        }
        val impl = composer as V.J_2
        if (impl.T(dirty and 1, (dirty and 0x93) != 146)) {
            val member = (items as ArrayList<*>)[index] as GroupMember
            // For the initial computed below, nickname "" with safeId "ab1" gives "A", and an
            // empty nickname with an empty safeId gives "?".
            impl.c0(1389683499)
            // Fall back to the member's public id initial when they have no
            // display name.
            val initial = member.nickname
                .takeIf { it.isNotEmpty() }
                ?.let { it.first().toString().uppercase(Locale.ROOT) }
                ?: (member.safeId.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "?")
            val modifierBase = l0.n_2.a
            impl.c0(-1633490746)
            val memberChanged = impl.g(member)
            // The click lambda is kept in the slot and rebuilt only when g reports the member
            // changed or the slot holds V.k_2.a; a click writes this member into the payload
            // state.
            var onClick = impl.Q()
            if (memberChanged || onClick === V.k_2.a) {
                val details = payload as V.d0_2<GroupMember?>
                onClick = { details.value = member }
                impl.n0(onClick)
            }
            impl.q(false)
            // The cached lambda becomes the click handler on modifierBase, and the result is
            // passed to R.t1.a as its second argument.
            val clickable = R2.c_2.H(modifierBase, false, false, null, onClick as () -> Unit, 7)
            R.t1.a(
                f0.j_2.d(-1684772144, MemberAvatarLambda(member, 0), composer),
                clickable,
                f0.j_2.d(1828853869, MemberAvatarLambda(member, 1), composer),
                f0.j_2.d(-1294904756, H3_2(initial, 5), composer),
                null,
                null,
                0.0f,
                0.0f,
                composer,
                27654,
                484,
            )
            impl.q(false)
        } else {
            impl.W()
        }
    }

    private fun renderPendingInvite(
        scope: v.c_2,
        index: Int,
        composer: V.l_2,
        changed: Int,
    ) {
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if ((composer as V.J_2).g(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as V.J_2).e(index)) 32 else 16)
        }
        val impl = composer as V.J_2
        if (impl.T(dirty and 1, (dirty and 0x93) != 146)) {
            val invite = items[index] as PendingGroupInvite
            impl.c0(1861255289)
            impl.c0(-1633490746)
            val model = payload as GroupsViewModel
            // Using or instead of || means i(model) and g(invite) are both called on every pass.
            // Accept and decline each keep their own cached InviteActionLambda, built with case 0
            // and case 1.
            val acceptChanged = impl.i(model) or impl.g(invite)
            var onAccept = impl.Q()
            val empty = V.k_2.a
            if (acceptChanged || onAccept === empty) {
                onAccept = InviteActionLambda(model, invite, 0)
                impl.n0(onAccept)
            }
            impl.q(false)
            impl.c0(-1633490746)
            val declineChanged = impl.i(model) or impl.g(invite)
            var onDecline = impl.Q()
            if (declineChanged || onDecline === empty) {
                onDecline = InviteActionLambda(model, invite, 1)
                impl.n0(onDecline)
            }
            impl.q(false)
            PendingInviteRow(invite, onAccept as () -> Unit, onDecline as () -> Unit, composer, 0)
            impl.q(false)
        } else {
            impl.W()
        }
    }

    private fun renderGroup(scope: v.c_2, index: Int, composer: V.l_2, changed: Int) {
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if ((composer as V.J_2).g(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as V.J_2).e(index)) 32 else 16)
        }
        val impl = composer as V.J_2
        if (impl.T(dirty and 1, (dirty and 0x93) != 146)) {
            val group = items[index] as Group
            impl.c0(-120343183)
            impl.c0(-1633490746)
            val actions = payload as GroupActions
            // GroupActionLambda is rebuilt when i flags either actions or group, or when the slot
            // is empty; because of or, both checks always run.
            val actionsChanged = impl.i(actions) or impl.i(group)
            var onOpen = impl.Q()
            if (actionsChanged || onOpen === V.k_2.a) {
                onOpen = GroupActionLambda(actions, group)
                impl.n0(onOpen)
            }
            impl.q(false)
            GroupRow(group, onOpen as () -> Unit, composer, 0)
            impl.q(false)
        } else {
            impl.W()
        }
    }
}
