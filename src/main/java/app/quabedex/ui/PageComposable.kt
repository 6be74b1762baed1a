/*
 * Renders one of sixteen composable bodies chosen by caseIndex, and each body uses the shared
 * valueState. Each call casts its three arguments to a scope, the composer and an integer of
 * change flags. Most cases then check those flags and may return early. They then emit content
 * that depends on what the state holds: an optional message, a Boolean that picks one of two
 * branches, a list checked for emptiness, or a number shown as text. Click handlers and callbacks
 * are built once per slot through Q() and n0() and are reused on later calls.
 */
package app.quabedex.ui

import app.quabedex.board.ApiLogger
import app.quabedex.security.KeyShareCardKt
import app.quabedex.ui2.ComposeKeys
import app.quabedex.ui2.ContactScreensKt
import app.quabedex.ui2.SettingsItems
import app.quabedex.ui2.StateClickAction
import app.quabedex.ui2.SubmitButtons
import app.quabedex.ui2.TopBarClickAction
import app.quabedex.ui2.TopBarContent

/**
 * Holds the state object shared by all cases and the index that picks the body. Each case that
 * reads valueState.value casts it to its own type (MsgData?, Boolean, List or Number), so pairing
 * an index with a state of another type throws ClassCastException when that value is read.
 */
class PageComposable(val valueState: V.d0_2<*>, val caseIndex: Int) : (Any?, Any?, Any?) -> Any? {
    /**
     * Every case casts arg1, but only case 3 uses it. arg2 is always the composer, arg3 is the
     * change-flag integer, and every path returns Unit.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        // modifier (l0.n_2.a) is the base value handed to t.E0_2.k, t.d_2.A, R2.c_2.H and
        // ApiLogger.spacedText in the cases below.
        val modifier = l0.n_2.a
        // Results of Q() are compared with === against emptySlot. Only on a match, or in cases 6
        // and 12 when g(pageState) returns true, is a new callback built and stored with n0().
        val emptySlot: V.d_2 = V.k_2.a
        val pageState = valueState
        when (caseIndex) {
            // Case 0 reads a nullable MsgData. When the value is null nothing is emitted;
            // otherwise one R.u4_2.a call is made.
            0 -> {
                arg1 as l.B_2
                val composer = arg2 as V.l_2
                (arg3 as Number).toInt()
                val msgState = pageState.value as MsgData?
                if (msgState != null) {
                    // The color comes from msgState.type.color, while msgState itself reaches the
                    // content through R.u_2(6, msgState) wrapped by f0.j_2.d under key 1536629905.
                    R.u4_2.a(
                        t.d_2.A(l0.n_2.a, 0.0F, 0.0F, 16F, 100F, 3),
                        z.e_2.b(10),
                        msgState.type.color,
                        0L,
                        0.0F,
                        8F,
                        null,
                        f0.j_2.d(1536629905, R.u_2(6, msgState), composer),
                        composer,
                        12779526,
                        88,
                    )
                }
                return Unit
            }
            // Case 1 switches on a Boolean state. True emits R.Z2_2.a at size 18 with
            // PageButtonStyle.progressColor; false emits R.j1_2.a with x3.b_2.q() at the same
            // size. The "Cancel Page" text follows in both branches.
            1 -> {
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                // Worked example: flags 16 give 16 and 0x11 = 16, so F() is consulted. Flags 17 or
                // 0 give 17 or 0, and the body always runs.
                val changedFlags = (arg3 as Number).toInt()
                // Skip when no input changed and the composer allows skipping.
                if ((changedFlags and 0x11) == 16) {
                    // W() is called and the body skipped only when F() also returns true; if F()
                    // is false the body runs even though the bits matched.
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val buttonVariant = PageButtonStyle.variant
                // A non-Boolean value throws ClassCastException here, and a null value throws
                // NullPointerException.
                val state = pageState.value as Boolean
                if (state) {
                    val composerImpl = composer as V.J_2
                    // Each branch opens c0 with its own integer key and calls q(false) before the
                    // branch ends. The code keeps every c0 in this class paired with a q(false) on
                    // each path.
                    composerImpl.c0(-862778197)
                    R.Z2_2.a(
                        t.E0_2.k(modifier, 18F),
                        PageButtonStyle.progressColor,
                        2F,
                        0L,
                        0,
                        0.0F,
                        composerImpl,
                        438,
                        56,
                    )
                    composerImpl.q(false)
                } else {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(-862448233)
                    R.j1_2.a(
                        x3.b_2.q(),
                        null,
                        t.E0_2.k(modifier, 18F),
                        0L,
                        composerImpl,
                        432,
                        8,
                    )
                    composerImpl.q(false)
                }
                // This call runs after either branch, so the "Cancel Page" text from
                // ApiLogger.spacedText (spacing 4F) is emitted whatever the state is, together
                // with a.a_2.z(14) and a1.k_2.i.
                R.S4_2.b(
                    ApiLogger.spacedText(modifier, 4F, composer, "Cancel Page", composer),
                    null,
                    0L,
                    a.a_2.z(14),
                    null,
                    a1.k_2.i,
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
                    1597440,
                    0,
                    262062,
                )
                return Unit
            }
            // Case 2 follows case 1's shape at size 20, with color s0.s_2.d and icon Q2.c_2.m().
            // It then shows "Confirm" with a style read from the composer instead of a fixed size.
            2 -> {
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val state = pageState.value as Boolean
                if (state) {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(899363394)
                    R.Z2_2.a(
                        t.E0_2.k(modifier, 20F),
                        s0.s_2.d,
                        2F,
                        0L,
                        0,
                        0.0F,
                        composerImpl,
                        438,
                        56,
                    )
                    composerImpl.q(false)
                } else {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(899671472)
                    R.j1_2.a(
                        Q2.c_2.m(),
                        null,
                        t.E0_2.k(modifier, 20F),
                        0L,
                        composerImpl,
                        432,
                        8,
                    )
                    composerImpl.q(false)
                }
                // The spacing here is 8F, twice the 4F used by case 1.
                val confirmText = ApiLogger.spacedText(modifier, 8F, composer, "Confirm", composer)
                val typographyLocal: V.a1_2 = R.n5.a
                // The value from k(typographyLocal) is cast to R.m5 and its h field is taken. If k
                // returns another type, this line throws ClassCastException.
                val textStyle: W0.O = ((composer as V.J_2).k(typographyLocal) as R.m5).h
                R.S4_2.b(
                    confirmText,
                    null,
                    0L,
                    0L,
                    null,
                    a1.k_2.i,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    textStyle,
                    composer,
                    1572864,
                    0,
                    131006,
                )
                return Unit
            }
            // Case 3 takes a predicate as arg1 and asks it whether IdentityNoticeKind.KEY_SHARE is
            // shown. It then hands that answer and a remembered callback to KeyShareCard.
            3 -> {
                val shown = arg1 as (IdentityNoticeKind) -> Boolean
                val composer = arg2 as V.l_2
                var changedFlags = (arg3 as Number).toInt()
                // When both bits of mask 6 are clear, the flags are filled in from i(shown): they
                // gain 4 if i returns true and 2 otherwise.
                if ((changedFlags and 6) == 0) {
                    changedFlags = changedFlags or (if ((composer as V.J_2).i(shown)) 4 else 2)
                }
                // Worked example: incoming flags 16 with i(shown) false become 18, and 18 and 0x13
                // = 18, so a skip is possible. With i(shown) true they become 20, and 20 and 0x13
                // = 16, so the body runs.
                if ((changedFlags and 0x13) == 18) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val keyShareShown = shown(IdentityNoticeKind.KEY_SHARE)
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                // A.A_2(pageState, 11) is created only when the slot holds emptySlot. Later calls
                // reuse the stored instance even if pageState differs, because no g(pageState)
                // check is made.
                var rememberedValue = composerImpl.Q()
                if (rememberedValue === emptySlot) {
                    rememberedValue = A.A_2(pageState, 11)
                    composerImpl.n0(rememberedValue)
                }
                // Only the function shape is checked at runtime; the Boolean parameter type is
                // erased.
                val onShownChange = rememberedValue as (Boolean) -> Unit
                composerImpl.q(false)
                KeyShareCardKt.KeyShareCard(
                    keyShareShown,
                    onShownChange,
                    composerImpl,
                    48,
                    0,
                )
                return Unit
            }
            // Case 4 emits R.Z2_2.a when the state is true and the "Clear History" text from
            // d2.o_2.b otherwise. Nothing else is emitted in either branch.
            4 -> {
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val state = pageState.value as Boolean
                if (state) {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(1675693500)
                    // Only null and zero values are passed here, with 63 as the last argument.
                    // Cases 1 and 2 instead pass a size, a color and 2F, with 56.
                    R.Z2_2.a(null, 0L, 0.0F, 0L, 0, 0.0F, composerImpl, 0, 63)
                    composerImpl.q(false)
                } else {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(1675694553)
                    R.S4_2.b(
                        d2.o_2.b("Clear History", composerImpl),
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
                        composerImpl,
                        0,
                        0,
                        262142,
                    )
                    composerImpl.q(false)
                }
                return Unit
            }
            // Case 5 emits nothing for an empty list. For a non-empty list it builds a layout node
            // holding an R.j1_2.a icon labelled "Pending Pages" and a 10-unit t.o_2.a element
            // given ContactScreensKt.dotColor.
            5 -> {
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                // Any List passes this cast because the element type is never checked, while a
                // null value throws.
                val listState = pageState.value as List<*>
                if (!listState.isEmpty()) {
                    val paddedModifier: l0.q_2 = t.d_2.A(modifier, 0.0F, 0.0F, 12F, 0.0F, 11)
                    val measurePolicy: J0.Q_2 = t.o_2.d(l0.b_2.d, false)
                    val composerImpl = composer as V.J_2
                    // Long.hashCode folds the 64-bit T into 32 bits as (T xor (T ushr
                    // 32)).toInt(). For example, T = 0x100000002 yields 2 xor 1 = 3.
                    val compositeKeyHash = java.lang.Long.hashCode(composerImpl.T)
                    val localMap: V.q0_2 = composerImpl.m()
                    val materializedModifier: l0.q_2 = l0.a_2.c(composer, paddedModifier)
                    val nodeFactory: L0.f_2 = L0.g_2.b
                    // Emit the layout node: create it while inserting, otherwise reuse the existing one.
                    composerImpl.g0()
                    if (composerImpl.S) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.q0()
                    }
                    // The five V.r_2 calls run after the S check on both of its paths, in this
                    // fixed order: measure policy, local map, key hash, the L0.g_2.h entry, then
                    // the materialized modifier.
                    V.r_2.F(composer, measurePolicy, L0.g_2.f)
                    V.r_2.F(composer, localMap, L0.g_2.e)
                    V.r_2.F(composer, compositeKeyHash, L0.g_2.g)
                    V.r_2.B(composer, L0.g_2.h)
                    V.r_2.F(composer, materializedModifier, L0.g_2.d)
                    // boxScope.a applies l0.b_2.f to the 10-unit modifier. arg1 plays no part in
                    // this.
                    val boxScope = t.r_2.a
                    R.j1_2.a(
                        n4.a_2.z(),
                        d2.o_2.b("Pending Pages", composer),
                        null,
                        ContactScreensKt.iconTint,
                        composer,
                        3072,
                        4,
                    )
                    // Both this call and the R.j1_2.a icon run between g0() and q(true).
                    t.o_2.a(
                        o.z_2.e(
                            boxScope.a(t.E0_2.k(modifier, 10F), l0.b_2.f),
                            ContactScreensKt.dotColor,
                            z.e_2.a,
                        ),
                        composer,
                        0,
                    )
                    // q(true) is paired with g0() above, and both sit inside the non-empty branch,
                    // so an empty list calls neither.
                    composerImpl.q(true)
                }
                return Unit
            }
            // Case 6 remembers two values, a TopBarClickAction and an A.A_2 block, and rebuilds
            // each one whenever g(pageState) returns true or its slot is empty.
            6 -> {
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                val changed = composerImpl.g(pageState)
                var clickValue = composerImpl.Q()
                if (changed || clickValue === emptySlot) {
                    clickValue = TopBarClickAction(pageState, 11)
                    composerImpl.n0(clickValue)
                }
                val onClick = clickValue as () -> Unit
                composerImpl.q(false)
                // A second c0/q(false) pair holds the semantics block, so each value gets its own
                // slot and its own g(pageState) check.
                composerImpl.c0(5004770)
                val changed2 = composerImpl.g(pageState)
                var semanticsValue = composerImpl.Q()
                if (changed2 || semanticsValue === emptySlot) {
                    semanticsValue = A.A_2(pageState, 17)
                    composerImpl.n0(semanticsValue)
                }
                val semanticsBlock = semanticsValue as (Any?) -> Unit
                composerImpl.q(false)
                // The block is applied through T0.q_2.b with false, and the button content comes
                // from R.q2_2(pageState, 10) wrapped by f0.j_2.d under key 257709961.
                TopBarButtons.iconButton(
                    onClick,
                    T0.q_2.b(modifier, false, semanticsBlock),
                    false,
                    null,
                    f0.j_2.d(257709961, R.q2_2(pageState, 10), composerImpl),
                    composerImpl,
                    196608,
                    28,
                )
                return Unit
            }
            // Case 7 shows the state number as text after truncating it with toInt(). For example,
            // 3 shows "3", 2.9 shows "2" and -1.5 shows "-1".
            7 -> {
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                R.S4_2.b(
                    (pageState.value as Number).toInt().toString(),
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
                    262142,
                )
                return Unit
            }
            // Cases 8, 10, 11 and 12 differ only in which ComposeKeys triple they show and in the
            // StateClickAction code they use. Each makes its R.t1.a row clickable through R2.c_2.H
            // with the remembered action.
            8 -> {
                arg1 as v.c_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                var rememberedValue = composerImpl.Q()
                // This action is created once per slot; later calls reuse it even if pageState
                // differs.
                if (rememberedValue === emptySlot) {
                    rememberedValue = StateClickAction(pageState, 8)
                    composerImpl.n0(rememberedValue)
                }
                val onClick = rememberedValue as () -> Unit
                composerImpl.q(false)
                val clickableModifier: l0.q_2 = R2.c_2.H(modifier, false, false, null, onClick, 7)
                R.t1.a(
                    ComposeKeys.firstHeadline,
                    clickableModifier,
                    null,
                    ComposeKeys.firstSupporting,
                    ComposeKeys.firstLeading,
                    null,
                    0.0F,
                    0.0F,
                    composerImpl,
                    221190,
                    460,
                )
                return Unit
            }
            // Case 9 renders the state number the same way as case 7, truncating it with toInt().
            9 -> {
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val badgeSize = SettingsItems.badgeSize
                R.S4_2.b(
                    (pageState.value as Number).toInt().toString(),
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
                    262142,
                )
                return Unit
            }
            // Uses the second ComposeKeys set with action code 10, created once per slot.
            10 -> {
                arg1 as v.c_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                var rememberedValue = composerImpl.Q()
                if (rememberedValue === emptySlot) {
                    rememberedValue = StateClickAction(pageState, 10)
                    composerImpl.n0(rememberedValue)
                }
                val onClick = rememberedValue as () -> Unit
                composerImpl.q(false)
                val clickableModifier: l0.q_2 = R2.c_2.H(modifier, false, false, null, onClick, 7)
                R.t1.a(
                    ComposeKeys.secondHeadline,
                    clickableModifier,
                    null,
                    ComposeKeys.secondSupporting,
                    ComposeKeys.secondLeading,
                    null,
                    0.0F,
                    0.0F,
                    composerImpl,
                    221190,
                    460,
                )
                return Unit
            }
            // Uses the third ComposeKeys set with action code 11, created once per slot.
            11 -> {
                arg1 as v.c_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                var rememberedValue = composerImpl.Q()
                if (rememberedValue === emptySlot) {
                    rememberedValue = StateClickAction(pageState, 11)
                    composerImpl.n0(rememberedValue)
                }
                val onClick = rememberedValue as () -> Unit
                composerImpl.q(false)
                val clickableModifier: l0.q_2 = R2.c_2.H(modifier, false, false, null, onClick, 7)
                R.t1.a(
                    ComposeKeys.thirdHeadline,
                    clickableModifier,
                    null,
                    ComposeKeys.thirdSupporting,
                    ComposeKeys.thirdLeading,
                    null,
                    0.0F,
                    0.0F,
                    composerImpl,
                    221190,
                    460,
                )
                return Unit
            }
            // Uses the fourth ComposeKeys set with action code 12.
            12 -> {
                arg1 as v.c_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                // Among the clickable rows, only this case also rebuilds its StateClickAction when
                // g(pageState) returns true, not just when the slot is empty.
                val changed = composerImpl.g(pageState)
                var rememberedValue = composerImpl.Q()
                if (changed || rememberedValue === emptySlot) {
                    rememberedValue = StateClickAction(pageState, 12)
                    composerImpl.n0(rememberedValue)
                }
                val onClick = rememberedValue as () -> Unit
                composerImpl.q(false)
                val clickableModifier: l0.q_2 = R2.c_2.H(modifier, false, false, null, onClick, 7)
                R.t1.a(
                    ComposeKeys.fourthHeadline,
                    clickableModifier,
                    null,
                    ComposeKeys.fourthSupporting,
                    ComposeKeys.fourthLeading,
                    null,
                    0.0F,
                    0.0F,
                    composerImpl,
                    221190,
                    460,
                )
                return Unit
            }
            // Case 13 gives SettingsItems.actionItem a StateClickAction with code 13, created once
            // per slot. arg1 is cast to v.c_2 but not used.
            13 -> {
                arg1 as v.c_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                var rememberedValue = composerImpl.Q()
                if (rememberedValue === emptySlot) {
                    rememberedValue = StateClickAction(pageState, 13)
                    composerImpl.n0(rememberedValue)
                }
                val onClick = rememberedValue as () -> Unit
                composerImpl.q(false)
                SettingsItems.actionItem(onClick, composerImpl, 6)
                return Unit
            }
            // Case 14 passes a StateClickAction with code 16 and the fixed
            // TopBarContent.navigationIcon to TopBarButtons.iconButton. Unlike case 6, it passes
            // null instead of a modifier and gives no semantics block.
            14 -> {
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                var rememberedValue = composerImpl.Q()
                if (rememberedValue === emptySlot) {
                    rememberedValue = StateClickAction(pageState, 16)
                    composerImpl.n0(rememberedValue)
                }
                val onClick = rememberedValue as () -> Unit
                composerImpl.q(false)
                TopBarButtons.iconButton(
                    onClick,
                    null,
                    false,
                    null,
                    TopBarContent.navigationIcon,
                    composerImpl,
                    196614,
                    30,
                )
                return Unit
            }
            else -> {
                // Every caseIndex outside 0 to 14, negatives included, lands here. A true state
                // shows R.Z2_2.a at size 20 with the color taken from field b of k(R.c0_2.a) cast
                // to R.b0_2; false shows the "Submit" text.
                arg1 as t.B0_2
                val composer = arg2 as V.l_2
                val changedFlags = (arg3 as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val indicatorSize = SubmitButtons.indicatorSize
                val state = pageState.value as Boolean
                if (state) {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(-1447222258)
                    R.Z2_2.a(
                        t.E0_2.k(modifier, 20F),
                        (composerImpl.k(R.c0_2.a) as R.b0_2).b,
                        0.0F,
                        0L,
                        0,
                        0.0F,
                        composerImpl,
                        6,
                        60,
                    )
                    composerImpl.q(false)
                } else {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(-1446970910)
                    R.S4_2.b(
                        d2.o_2.b("Submit", composerImpl),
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
                        composerImpl,
                        0,
                        0,
                        262142,
                    )
                    composerImpl.q(false)
                }
                return Unit
            }
        }
    }
}
