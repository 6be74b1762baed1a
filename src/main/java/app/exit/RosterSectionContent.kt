/*
 * Draws one section of the group roster, picked by mode. Mode 0 shows the "Group security"
 * heading, an element that appears only while busy, and any status message with its button. Mode 1
 * shows the member-list status and the review and rebuild buttons, based on the current snapshot
 * and the viewer's role. Any other mode shows a single bottom button. state supplies busy and
 * message, and viewModel supplies the snapshot and the role checks. Each button gets its own
 * RosterButtonAction, built from scope, viewModel and a distinct index from 0 to 3. Every button
 * is disabled while state.busy is true.
 */
package app.exit

import R.J4_2
import R.a3_2
import R.d5
import R.e5
import app.quabedex.contacts.GroupRosterState
import app.quabedex.contacts.GroupRosterViewModel
import app.quabedex.services.GroupRosterSnapshot
import kotlinx.coroutines.CoroutineScope
import localization.Translations

/**
 * Item content of the group-roster lazy list; [mode] selects which section is drawn.
 */
class RosterSectionContent(
    val state: GroupRosterState,
    val scope: CoroutineScope,
    val viewModel: GroupRosterViewModel,
    val mode: Int,
) : (Any?, Any?, Any?) -> Any? {
        /**
         * Reorders the arguments and fixes mode at 1, so callers of this constructor always get
         * the member-list section.
         */
        constructor(viewModel: GroupRosterViewModel, state: GroupRosterState, scope: CoroutineScope) :
            this(state, scope, viewModel, 1)

        override fun invoke(item: Any?, c: Any?, flags: Any?): Any? {
            // The cast throws ClassCastException when the list passes anything other than a v.d_2.
            item as v.d_2
            val composer = c as V.l_2
            // flags and 0x11 equals 16 only when bit 0x10 is set and bit 0x01 is clear. For
            // example, flags 16 gives 16 and reaches the F() check, while 17 gives 17 and 0 gives
            // 0, and both of those draw the section. When F() returns true, W() is called and the
            // method returns without drawing.
            if (((flags as Number).toInt() and 0x11) == 16) {
                val skipping = composer as V.J_2
                if (skipping.F()) {
                    skipping.W()
                    return Unit
                }
            }
            // mode is fixed when the object is built. Every value other than 0 and 1 falls to the
            // bottom-button branch.
            when (mode) {
                0 -> {
                    // Column node holding the section
                    val modifier = t.c_2.p(t.l0_2.d(l0.n_2.a, 1.0f), 16)
                    // Mode 1 builds the same modifier and arrangement from identical arguments, so
                    // a change to this container has to be made in both branches.
                    val verticalArrangement = t.u_2.a(t.j_2.g(8), l0.b_2.p, composer, 6)
                    val impl = composer as V.J_2
                    val keyHash = impl.T.hashCode()
                    val locals = impl.m()
                    val materialized = l0.a_2.c(composer, modifier)
                    val factory = L0.g_2.b
                    // The g0 here is matched by the q(true) at the end of this branch. Between
                    // them, every c0 must meet exactly one q(false) on each path through the
                    // branch.
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(composer, verticalArrangement, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    V.r_2.F(composer, keyHash, L0.g_2.g)
                    V.r_2.B(composer, L0.g_2.h)
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    // The heading passes its English literal to Translations.lookup, so changing
                    // that literal changes the entry that is looked up.
                    J4_2.b(
                        Translations.lookup("Group security", composer),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        (impl.k(e5.a) as d5).h,
                        composer,
                        0,
                        0,
                        131070
                    )
                    // The q(false) that matches this c0 sits after the busy check, so the pair
                    // stays balanced whether or not the element is drawn.
                    impl.c0(-1001474435)
                    // Drawn only while state.busy is true. The same flag disables the message
                    // button below.
                    if (state.busy) {
                        a3_2.c(
                            t.l0_2.d(l0.n_2.a, 1.0f),
                            0L,
                            0L,
                            0,
                            0.0f,
                            composer,
                            6
                        )
                    }
                    impl.q(false)
                    // This c0 is matched by the q(false) placed outside the message check, so the
                    // pair stays balanced when message is null. Moving that call inside the if
                    // would leave it unmatched on the null path.
                    impl.c0(-1001471399)
                    // Copying state.message into a local allows the null check to smart-cast it.
                    // With a null message, neither the text nor its button is shown.
                    val message: String? = state.message
                    if (message != null) {
                        J4_2.b(
                            message,
                            null,
                            (impl.k(R.c0_2.a) as R.b0_2).w,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            262138
                        )
                        impl.c0(-1633490746)
                        // The or operator, unlike ||, runs both impl.i calls every time. A new
                        // action is built only when either call returns true or when impl.Q()
                        // returns the V.k_2.a marker. Otherwise the instance returned by Q() is
                        // reused across recompositions.
                        val invalid: Boolean = impl.i(scope) or impl.i(viewModel)
                        var member: Any? = impl.Q()
                        if (invalid || member === V.k_2.a) {
                            // Index 0 belongs to the message button. The review, rebuild and
                            // bottom buttons use 1, 2 and 3, so each button keeps its own cached
                            // instance.
                            member = RosterButtonAction(scope, viewModel, 0)
                            impl.n0(member)
                        }
                        impl.q(false)
                        // The button is enabled only when state.busy is false, so the action
                        // cannot be started again while one is running.
                        ConfirmDialog.plainButton(
                            member as Function0<*>,
                            null,
                            !state.busy,
                            null,
                            null,
                            ContactRowStyle.messageButtonContent,
                            composer,
                            100663296,
                            250
                        )
                    }
                    impl.q(false)
                    impl.q(true)
                }

                // Member-list section. It shows exactly one of three status outcomes, then decides
                // on the rebuild button separately.
                1 -> {
                    // Column node holding the section
                    val modifier = t.c_2.p(t.l0_2.d(l0.n_2.a, 1.0f), 16)
                    val verticalArrangement = t.u_2.a(t.j_2.g(8), l0.b_2.p, composer, 6)
                    val impl = composer as V.J_2
                    val keyHash = impl.T.hashCode()
                    val locals = impl.m()
                    val materialized = l0.a_2.c(composer, modifier)
                    val factory = L0.g_2.b
                    impl.g0()
                    if (impl.S) {
                        impl.l(factory)
                    } else {
                        impl.q0()
                    }
                    V.r_2.F(composer, verticalArrangement, L0.g_2.f)
                    V.r_2.F(composer, locals, L0.g_2.e)
                    V.r_2.F(composer, keyHash, L0.g_2.g)
                    V.r_2.B(composer, L0.g_2.h)
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    // When currentSnapshot() returns null, the self-member check is skipped and
                    // the owner check decides. When a snapshot exists but has no self member, the
                    // invalid-code warning replaces both the review button and the waiting text,
                    // even for an owner.
                    val current: GroupRosterSnapshot? = viewModel.currentSnapshot()
                    if (current != null && viewModel.findSelfMember(current) == null) {
                        impl.c0(795445624)
                        J4_2.b(
                            Translations.lookup(
                                "This device's encryption code is invalid. Communication is blocked.",
                                composer
                            ),
                            null,
                            (impl.k(R.c0_2.a) as R.b0_2).w,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            262138
                        )
                        impl.q(false)
                    } else if (viewModel.isOwner()) {
                        impl.c0(-1110830865)
                        val enabled: Boolean = !state.busy
                        val modifier_1 =
                            M0.M.w(t.l0_2.d(l0.n_2.a, 1.0f), "group.roster.review")
                        impl.c0(-1633490746)
                        val invalid_1: Boolean = impl.i(scope) or impl.i(viewModel)
                        var member_1: Any? = impl.Q()
                        if (invalid_1 || member_1 === V.k_2.a) {
                            // Index 1 belongs to the review button, so it is cached apart from the
                            // rebuild action built below.
                            member_1 = RosterButtonAction(scope, viewModel, 1)
                            impl.n0(member_1)
                        }
                        impl.q(false)
                        ConfirmDialog.styledButton(
                            member_1 as Function0<*>,
                            modifier_1,
                            enabled,
                            null,
                            null,
                            null,
                            ContactRowStyle.reviewButtonContent,
                            composer,
                            100663344,
                            248
                        )
                        impl.q(false)
                    } else {
                        // A non-owner whose snapshot is missing or does contain the self member
                        // sees the waiting text instead of a button.
                        impl.c0(795458244)
                        J4_2.b(
                            Translations.lookup(
                                "Waiting for an administrator to confirm the member list.",
                                composer
                            ),
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            0,
                            0,
                            262142
                        )
                        impl.q(false)
                    }
                    // This c0 runs whatever status branch was taken above, and its q(false) sits
                    // outside the admin check, so the pair stays balanced for non-admins too.
                    impl.c0(795461778)
                    // The admin check does not depend on the owner check. An owner who is also an
                    // admin sees both review and rebuild, and a non-owner admin sees the waiting
                    // text plus rebuild. Rebuild also appears next to the invalid-code warning.
                    if (viewModel.isAdmin()) {
                        val enabled_1: Boolean = !state.busy
                        val modifier_2 =
                            M0.M.w(t.l0_2.d(l0.n_2.a, 1.0f), "group.roster.rebuild")
                        // The colors are derived from the same R.b0_2 w value used for the warning
                        // and message texts.
                        val colors: R.C_2 =
                            R.D_2.a((impl.k(R.c0_2.a) as R.b0_2).w, 0L, composer, 14)
                        impl.c0(-1633490746)
                        val invalid_2: Boolean = impl.i(scope) or impl.i(viewModel)
                        var member_2: Any? = impl.Q()
                        if (invalid_2 || member_2 === V.k_2.a) {
                            // Index 2 belongs to the rebuild button.
                            member_2 = RosterButtonAction(scope, viewModel, 2)
                            impl.n0(member_2)
                        }
                        impl.q(false)
                        ConfirmDialog.styledButton(
                            member_2 as Function0<*>,
                            modifier_2,
                            enabled_1,
                            colors,
                            null,
                            null,
                            ContactRowStyle.rebuildButtonContent,
                            composer,
                            100663344,
                            240
                        )
                    }
                    impl.q(false)
                    impl.q(true)
                }

                else -> {
                    // Unlike modes 0 and 1, this branch opens no g0 container. Only the
                    // cached-action lookup sits between its c0 and q(false).
                    val enabled_2: Boolean = !state.busy
                    val modifier_3 = t.c_2.r(t.l0_2.d(l0.n_2.a, 1.0f), 16, 0.0f, 2)
                    val impl = composer as V.J_2
                    impl.c0(-1633490746)
                    val invalid_3: Boolean = impl.i(scope) or impl.i(viewModel)
                    var member_3: Any? = impl.Q()
                    if (invalid_3 || member_3 === V.k_2.a) {
                        // Index 3 belongs to the bottom button.
                        member_3 = RosterButtonAction(scope, viewModel, 3)
                        impl.n0(member_3)
                    }
                    impl.q(false)
                    // impl is passed as the composer argument here; it is the same object as
                    // composer, only cast.
                    ConfirmDialog.plainButton(
                        member_3 as Function0<*>,
                        modifier_3,
                        enabled_2,
                        null,
                        null,
                        ContactRowStyle.bottomButtonContent,
                        impl,
                        100663344,
                        248
                    )
                }
            }
            // Every mode that draws ends here with Unit, just like the early return on the skip
            // path.
            return Unit
        }
    }
