/*
 * Lays out a vertical body of members, speakers, state, notices and a hold button, as a callable
 * that takes padding, a composer and a changed bitmask. Every Z0_2 field is read only through its
 * matching PttSessionScreen$lambda$N accessor, and this happens during invoke. The same typography
 * and colorScheme lookups style both the state label and the optional notice. The member list
 * lambda and the press/release handlers are cached via impl.Q()/impl.n0() and rebuilt only when
 * their inputs report true or nothing is stored yet. The hold button's callbacks go straight to
 * vm.press() and vm.release().
 */
package app.quabedex.ptt

import R.J4_2
import R.b0_2
import R.c0_2
import R.d5
import R.e5
import V.J_2
import V.Z0_2
import V.l_2
import app.exit.PttTransportLabel
import app.quabedex.security.NearbyAccessNotice
import app.quabedex.security.NearbyAccessRequest
import t.T_2
import t.a0_2
import t.c_2
import t.j_2
import t.l0_2
import t.u_2

/**
 * nearbyAccess and vm are used directly; the seven Z0_2 values are never read except through
 * accessors inside invoke.
 */
internal class PttSessionBody(
    private val nearbyAccess: NearbyAccessRequest,
    private val members: Z0_2,
    private val activeSpeakers: Z0_2,
    private val vm: PttSessionVM,
    private val speakerLevels: Z0_2,
    private val state: Z0_2,
    private val transportPath: Z0_2,
    private val notice: Z0_2,
    private val localLevel: Z0_2,
) : (a0_2, l_2, Int) -> Unit {
    override fun invoke(padding: a0_2, composer: l_2, changed: Int) {
        // Only when bits 1–2 of changed are both clear does it add 4 or 2 from impl.g(padding);
        // e.g. changed 0 with g true gives dirty 4, with g false gives 2.
        val dirty = if (changed and 6 == 0) changed or (if ((composer as J_2).g(padding)) 4 else 2) else changed
        // 0x13 keeps bits 0, 1 and 4, and 18 needs bits 1 and 4 set with bit 0 clear. Dirty 2 or 4
        // from the line above never matches, so an early return depends on bit 4 coming in from
        // the caller.
        if (dirty and 0x13 == 18) {
            val impl = composer as J_2
            if (impl.F()) {
                impl.W()
                return
            }
        }
        val modifier = l0.n_2.a
        val columnModifier = c_2.r(c_2.o(l0_2.c, padding), 20f, 0.0f, 2)
        val horizontalAlignment = l0.b_2.q
        val measurePolicy = u_2.a(j_2.c, horizontalAlignment, composer, 48)
        val impl = composer as J_2
        // Column node setup
        val compositeKeyHash = impl.T.hashCode()
        val localMap = impl.m()
        val materialized = l0.a_2.c(composer, columnModifier)
        val factory = L0.g_2.b
        // impl.g0() here and impl.q(true) at the end of invoke bracket every child call below, so
        // new children must go between them.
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
        c_2.f(composer, l0_2.e(modifier, 12f))
        PttSpeakerStrip(
            `PttSessionScreen$lambda$3`(members),
            `PttSessionScreen$lambda$6`(activeSpeakers),
            `PttSessionScreen$lambda$5`(speakerLevels),
            composer,
            0,
            0,
        )
        c_2.f(composer, l0_2.e(modifier, 18f))
        // stateText receives the state value and the result is drawn with the h style and the s
        // color.
        val stateLabel = stateText(`PttSessionScreen$lambda$2`(state), composer, 0)
        val typography = e5.a
        val titleStyle = (impl.k(typography) as d5).h
        val colorScheme = c0_2.a
        J4_2.b(stateLabel, null, (impl.k(colorScheme) as b0_2).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 131066)
        val smallGap = 8f
        c_2.f(composer, l0_2.e(modifier, smallGap))
        PttTransportLabel(`PttSessionScreen$lambda$8`(transportPath), null, composer, 0)
        NearbyAccessNotice(nearbyAccess, composer, 0)
        val currentNotice = `PttSessionScreen$lambda$7`(notice)
        // c0 and q(false) enclose only the optional notice, so a null notice adds no spacer or
        // text while the pairing stays balanced.
        impl.c0(-1319777565)
        if (currentNotice != null) {
            c_2.f(composer, l0_2.e(modifier, smallGap))
            val noticeStyle = (impl.k(typography) as d5).k
            J4_2.b(currentNotice, null, (impl.k(colorScheme) as b0_2).w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, noticeStyle, composer, 0, 0, 131066)
        }
        impl.q(false)
        c_2.f(composer, l0_2.e(modifier, 14f))
        if (!(1.0f > 0.0)) {
            u.a_2.a("invalid weight; must be greater than zero")
        }
        val listModifier = T_2(1.0f, true)
        val spacing = j_2.g(10f)
        impl.c0(-1633490746)
        // Rebuilt when impl.g(members) or impl.g(activeSpeakers) is true, or when impl.Q() returns
        // the V.k_2.a sentinel, meaning nothing is stored yet.
        val membersChanged = impl.g(members) or impl.g(activeSpeakers)
        var listContent = impl.Q()
        if (membersChanged || listContent === V.k_2.a) {
            // The list is read once per lambda build, each item is keyed by member.safeId, and
            // every content type is null.
            listContent = { scope: v.r_2 ->
                val list = `PttSessionScreen$lambda$3`(members)
                val key = { member: PttMember -> member.safeId }
                val contentType = { _: Any? -> null }
                val itemContent = { itemScope: v.d_2, index: Int, itemComposer: l_2, itemChanged: Int ->
                    val itemImpl = itemComposer as J_2
                    var itemDirty = itemChanged
                    if (itemChanged and 6 == 0) {
                        itemDirty = (if (itemImpl.g(itemScope)) 4 else 2) or itemChanged
                    }
                    if (itemChanged and 0x30 == 0) {
                        // Index bits go into 0x30: 32 if impl.e(index) is true, else 16, and only
                        // when the caller left those bits clear.
                        itemDirty = itemDirty or (if (itemImpl.e(index)) 32 else 16)
                    }
                    if (itemImpl.T(itemDirty and 1, itemDirty and 0x93 != 146)) {
                        val member = list[index]
                        itemImpl.c0(-481493986)
                        // Activity is checked by safeId against the current activeSpeakers value,
                        // read again for each row.
                        PttMemberRow(
                            member,
                            `PttSessionScreen$lambda$6`(activeSpeakers).contains(member.safeId),
                            itemComposer,
                            0,
                        )
                        itemImpl.q(false)
                    } else {
                        itemImpl.W()
                    }
                }
                (scope as v.h_2).b(
                    list.size,
                    { index: Int -> key(list[index]) },
                    { index: Int -> contentType(list[index]) },
                    f0.e_2(802480018, itemContent, true),
                )
            }
            impl.n0(listContent)
        }
        impl.q(false)
        v.c_2.a(listModifier, null, null, spacing, null, null, false, null, listContent as (v.r_2) -> Unit, composer, 24576, 494)
        // held covers Requesting and Speaking, while ready adds Joined; e.g. Joined gives held
        // false and ready true, and any other state gives both false.
        val held = `PttSessionScreen$lambda$2`(state) is PttSessionState.Requesting ||
            `PttSessionScreen$lambda$2`(state) is PttSessionState.Speaking
        val ready = `PttSessionScreen$lambda$2`(state) is PttSessionState.Joined ||
            `PttSessionScreen$lambda$2`(state) is PttSessionState.Requesting ||
            `PttSessionScreen$lambda$2`(state) is PttSessionState.Speaking
        val level = `PttSessionScreen$lambda$4`(localLevel)
        impl.c0(5004770)
        // Both handlers depend only on vm, so each is rebuilt only when impl.i(vm) is true or the
        // slot is empty.
        val pressChanged = impl.i(vm)
        var onPress = impl.Q()
        if (pressChanged || onPress === V.k_2.a) {
            onPress = { vm.press() }
            impl.n0(onPress)
        }
        impl.q(false)
        impl.c0(5004770)
        val releaseChanged = impl.i(vm)
        var onRelease = impl.Q()
        if (releaseChanged || onRelease === V.k_2.a) {
            onRelease = { vm.release() }
            impl.n0(onRelease)
        }
        impl.q(false)
        PttHoldButton(held, ready, level, onPress as () -> Unit, onRelease as () -> Unit, composer, 0, 0)
        c_2.f(composer, l0_2.e(modifier, 28f))
        impl.q(true)
    }
}
