/*
 * Renders one of thirteen pieces of group and settings UI: cases 0 to 11, plus a fallback for any
 * other number. The case number is fixed when the lambda is built, and the branch casts the two
 * captured values to the types it needs. Most branches first test the changed flags and may return
 * without emitting anything. Several then build callbacks through the composer's Q()/n0 slot, so a
 * method reference or helper lambda is reused across recompositions until its key inputs change.
 * Work is handed to other composables and helper lambdas in this package, and the fallback branch
 * builds the banner column and nests a new instance with case 11 for the card's content.
 */
package app.quabedex.ui

import R.B3_2
import R.D3
import R.H3_2
import R.O3_2
import R.S4_2
import R.m5
import R.n5
import R.q3_2
import R.w3_2
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.services.ThemeMode
import errors.LoadError
import handlers.ActionLambda
import lambdas.ContentLambda
import screens.DetailsLambda
import screens.GroupMemberRow
import screens.GroupScreenSingletons
import screens.GroupsList
import screens.MenuClickLambda
import screens.SettingsDefaults
import screens.SettingsSingletons
import screens.ToggleLambda
import theme.AppColors
import theme.AppShapes
import viewmodels.BannerState
import viewmodels.FormViewModel
import app.quabedex.contacts.GroupsViewModel
import viewmodels.RetryMode
import viewmodels.RosterChanges
import viewmodels.RosterViewModel
import viewmodels.StatusViewModel

/**
 * Composable content lambdas of the group screens; [case] picks the content,
 * [first] and [second] are the captured values.
 */
class GroupScreenLambda(
    val first: Any?,
    val second: Any?,
    val case: Int
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Each branch casts composerParam and changedParam itself, so arguments that are not the
     * composer type and a Number fail with ClassCastException. Only cases 1, 5, 9 and 10 read
     * scope. first and second must match the types the chosen branch casts them to, for example a
     * RosterViewModel and a RosterChanges for case 0.
     */
    override fun invoke(scope: Any?, composerParam: Any?, changedParam: Any?): Any? {
        // Sentinel compared by identity with the result of Q() in the remember steps below; a
        // match means nothing is stored yet, so the branch builds a fresh callback and hands it to
        // n0.
        val empty: V.d_2 = V.k_2.a
        // Base modifier that every branch except case 1 derives its layout modifiers from; case 1
        // pads the modifier that arrives as scope instead.
        val modifier: l0.n_2 = l0.n_2.a
        when (case) {
            0 -> {
                // "View changes" button of the roster
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                // Early exit: when the masked bits equal 16 and F() returns true, W() is called
                // and nothing else is emitted. For example changed 16 or 48 passes the mask test
                // (48 and 0x11 is 16), while 17 does not (17 and 0x11 is 17); the same test
                // repeats in most branches below.
                if ((changed and 0x11) == 16) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                val impl = composer as V.J_2
                // c0 and the q(false) after the remember step bracket it; an early return added
                // between them would leave the bracket unbalanced.
                impl.c0(5004770)
                val viewModel = first as RosterViewModel
                val changedInstance = impl.i(viewModel)
                var remembered = impl.Q()
                // The bound reference to toggleChanges is rebuilt only when i(viewModel) reports
                // true or nothing is stored yet, so a new RosterViewModel instance gets its own
                // reference while later calls with the same instance reuse the stored one.
                if (changedInstance || remembered === empty) {
                    remembered = viewModel::toggleChanges
                    impl.n0(remembered)
                }
                impl.q(false)
                val onClick = remembered as () -> Unit
                val buttonModifier = M0.M.w(t.d_2.z(modifier, 16f, 0.0f, 2), "group.roster.view-changes")
                val changes = second as RosterChanges
                // The label is ContentLambda case 6 capturing the RosterChanges from second,
                // wrapped by f0.j_2.d with the current composer, so the button text follows the
                // changes object captured when this instance was built.
                SecondaryButton(
                    onClick, buttonModifier, false, null, null,
                    f0.j_2.d(-121138392, ContentLambda(6, changes), impl), impl, 100663344, 252
                )
                return Unit
            }

            1 -> {
                // Title text with end padding
                val titleModifier = scope as l0.q_2
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                // Bits 6 are filled in from g(titleModifier) only when the caller left them zero.
                // For example changed 16 with g returning false gives 18, and 18 and 0x13 is 18,
                // so the skip test runs; changed 0 with g true gives 4, which never skips.
                val flags = if ((changed and 6) == 0) changed or (if ((composer as V.J_2).g(titleModifier)) 4 else 2) else changed
                if ((flags and 0x13) == 18) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                // Padding comes from Dimens.titleEndPadding in the third slot, with zeros in the
                // others, applied to the scope modifier rather than the shared base.
                val paddedModifier = t.d_2.A(titleModifier, 0.0f, 0.0f, Dimens.titleEndPadding, 0.0f, 11)
                val style = second as W0.O
                // first must be a String and second the text style; every other argument is fixed,
                // so only those two vary between uses of case 1.
                S4_2.b(
                    first as String, paddedModifier, 0L, 0L, null, null, null, 0L, null, 0L, 2, false, 1, 0, style,
                    composer, 0, 28032, 102396
                )
                return Unit
            }

            2 -> {
                // Bottom sheet list
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                val fillModifier = t.E0_2.d(modifier, 1.0f)
                val padding = 24f
                val contentPadding = t.d_2.g(padding, padding, 40f, 2)
                val spacing = t.k_2.g(20f)
                val impl = composer as V.J_2
                impl.c0(-1633490746)
                val onDismiss = first as () -> Unit
                val changedCallback = impl.g(onDismiss)
                val items = second as List<*>
                // Boolean or evaluates both sides, so g(onDismiss) and i(items) are both called on
                // every pass; with || the second check would be skipped whenever the first was
                // true.
                val invalid = changedCallback or impl.i(items)
                var remembered = impl.Q()
                if (invalid || remembered === empty) {
                    // The sheet body is SheetContentLambda case 3 over the items and the dismiss
                    // callback, rebuilt when either key reports a change, so a stale list or
                    // callback is not kept.
                    remembered = SheetContentLambda(items, onDismiss, 3)
                    impl.n0(remembered)
                }
                val content = remembered as (Any?) -> Unit
                impl.q(false)
                // The list gets the full-width modifier, the padding built from 24 and 40, the
                // spacing of 20 and the remembered content.
                r0.i_2.a(fillModifier, null, contentPadding, spacing, null, null, false, null, content, impl, 24966, 490)
                return Unit
            }

            3 -> {
                // Error row with a clear button
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                val fillModifier = t.E0_2.d(modifier, 1.0f)
                val padding = 16f
                val rowModifier = t.d_2.z(fillModifier, padding, 0.0f, 2)
                val alignment: l0.h_2 = l0.b_2.n
                val rowPolicy = t.z0_2.a(t.k_2.a, alignment, composer, 48)
                val impl = composer as V.J_2
                val keyHash = impl.T.hashCode()
                val locals = impl.m()
                val materialized = l0.a_2.c(composer, rowModifier)
                L0.h_2.a
                val factory: L0.f_2 = L0.g_2.b
                // The row is emitted by hand. g0 starts it, and a node is made from factory when
                // impl.S is true, otherwise q0 runs. The measure policy, locals, key hash and
                // modifier are then written through V.r_2 in this order, before any child is
                // emitted.
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                V.r_2.F(composer, rowPolicy, L0.g_2.f)
                V.r_2.F(composer, locals, L0.g_2.e)
                V.r_2.F(composer, keyHash, L0.g_2.g)
                V.r_2.B(composer, L0.g_2.h)
                V.r_2.F(composer, materialized, L0.g_2.d)
                // The text color is read from the scheme that k returns for R.c0_2.a, so it
                // follows whatever scheme is current at this point.
                val errorColor = (impl.k(R.c0_2.a) as R.b0_2).w
                if (!(1.0f > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                val textModifier = t.d_2.z(t.j0_2(1.0f, true), 0.0f, padding, 1)
                S4_2.b(
                    first as String, textModifier, errorColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 0, 0, 262136
                )
                impl.c0(5004770)
                val viewModel = second as FormViewModel
                val changedInstance = impl.i(viewModel)
                var remembered = impl.Q()
                // The clearError reference is remembered per FormViewModel instance, the same way
                // case 0 remembers toggleChanges.
                if (changedInstance || remembered === empty) {
                    val reference = viewModel::clearError
                    impl.n0(reference)
                    remembered = reference
                }
                impl.q(false)
                // The clear button takes the remembered callback and the shared clearIcon from
                // GroupScreenSingletons.
                IconActionButton(remembered as () -> Unit, null, false, null, GroupScreenSingletons.clearIcon, composer, 196608, 30)
                // q(true) pairs with the g0 that opened the row, so the text and the button are
                // its only children.
                impl.q(true)
                return Unit
            }

            4 -> {
                // Dropdown menu item
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                val text: f0.e_2 = GroupScreenSingletons.menuText
                val impl = composer as V.J_2
                impl.c0(-1633490746)
                val onSelect = first as () -> Unit
                val changedCallback = impl.g(onSelect)
                var remembered = impl.Q()
                // Only onSelect is a key. The state in second is captured when the MenuClickLambda
                // is first built, and a later instance with the same onSelect but a different
                // state keeps the old one.
                if (changedCallback || remembered === empty) {
                    val expanded = second as V.d0_2
                    remembered = MenuClickLambda(onSelect, expanded, 1)
                    impl.n0(remembered)
                }
                val onClick = remembered as () -> Unit
                impl.q(false)
                // Text and icon are shared singletons, so every menu item built by case 4 looks
                // the same and differs only in its click action.
                R.n_2.b(text, onClick, null, GroupScreenSingletons.menuIcon, null, false, null, null, impl, 3078, 500)
                return Unit
            }

            5 -> {
                // Member row
                val member = scope as GroupMember
                val composer = composerParam as V.l_2
                var changed = (changedParam as Number).toInt()
                if ((changed and 6) == 0) {
                    changed = changed or (if ((composer as V.J_2).g(member)) 4 else 2)
                }
                // Same flag fill-in as case 1, with the member taking the scope role. For example
                // changed 16 with g(member) false becomes 18 and reaches the skip test.
                if ((changed and 0x13) == 18) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                // The group id comes from first and the member from scope, so one instance can
                // render every member it is invoked with. For example changed 18 shifted left by 3
                // is 144, and 144 and 0x70 is 16.
                GroupMemberRow((first as Group).id, member, second as GroupsViewModel, composer, (changed shl 3) and 0x70)
                return Unit
            }

            6 -> {
                // Groups header
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                // The header receives the title and callback captured in first and second, with 0
                // for its own changed flags.
                GroupsHeader(first as String, second as () -> Unit, composer, 0)
                return Unit
            }

            7 -> {
                // Load error with retry, or a progress indicator
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                GroupsList.initialCount
                val errorState: V.Z0_2 = second as V.d0_2
                // When the state holds a LoadError, an error view with a retry is shown; otherwise
                // a full-width progress indicator is shown. Each path runs inside its own c0
                // group.
                if (errorState.value as LoadError? != null) {
                    val impl = composer as V.J_2
                    impl.c0(-2122980827)
                    // The value is read again here; the non-null test just above is what makes the
                    // !! hold, as long as nothing writes the state between the two reads.
                    val error = (errorState.value as LoadError?)!!
                    impl.c0(5004770)
                    val viewModel = first as GroupsViewModel
                    val changedInstance = impl.i(viewModel)
                    var remembered = impl.Q()
                    if (changedInstance || remembered === empty) {
                        // Retry calls loadGroups through a reference that is remembered per
                        // GroupsViewModel instance.
                        val reference = viewModel::loadGroups
                        impl.n0(reference)
                        remembered = reference
                    }
                    impl.q(false)
                    GroupsError(error, remembered as () -> Unit, impl, 0)
                    impl.q(false)
                } else {
                    val impl = composer as V.J_2
                    impl.c0(-2122978052)
                    R.Z2_2.c(t.E0_2.d(modifier, 1.0f), 0L, 0L, 0, 0.0f, impl, 6)
                    impl.q(false)
                }
                return Unit
            }

            8 -> {
                // Clickable list item that toggles a state
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                val impl = composer as V.J_2
                impl.c0(5004770)
                var remembered = impl.Q()
                // There is no key: the ToggleLambda is built once, when the slot is empty, and it
                // keeps the state from first for as long as the slot lives.
                if (remembered === empty) {
                    val toggledState = first as V.d0_2
                    remembered = ToggleLambda(toggledState, 9)
                    impl.n0(remembered)
                }
                val onClick = remembered as () -> Unit
                impl.q(false)
                // The remembered toggle becomes the click action of the whole list item through
                // R2.c_2.H.
                val clickableModifier = R2.c_2.H(modifier, false, false, null, onClick, 7)
                val headline: f0.e_2 = SettingsSingletons.headline
                val supporting: f0.e_2 = SettingsSingletons.supporting
                val toggled = second as V.d0_2
                // Headline and supporting text are settings singletons, and the toggled state in
                // second feeds the content built by R.q2_2 under a fixed key.
                R.t1.a(
                    headline, clickableModifier, null, supporting, f0.j_2.d(-2016408649, R.q2_2(toggled, 15), impl),
                    null, 0.0f, 0.0f, impl, 221190, 460
                )
                return Unit
            }

            9 -> {
                // Theme mode segmented buttons
                val rowScope = scope as O3_2
                val composer = composerParam as V.l_2
                var changed = (changedParam as Number).toInt()
                if ((changed and 6) == 0) {
                    changed = changed or (if ((composer as V.J_2).g(rowScope)) 4 else 2)
                }
                if ((changed and 0x13) == 18) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                val options = first as List<*>
                options.forEachIndexed { index, option ->
                    val entry = option as Triple<*, *, *>
                    val mode = entry.first as ThemeMode
                    val icon = entry.second as y0.f_2
                    val label = entry.third as String
                    // The current mode is read from the state in second for each option. A null
                    // value matches no mode, so no button is selected.
                    val selected = ((second as V.d0_2).value as ThemeMode?) == mode
                    q3_2.a
                    val size = options.size
                    val baseShape: z.d_2 = AppShapes.buttonShape
                    var shape: s0.N = baseShape
                    // The shape depends on the option's position. With one option the base shape
                    // is kept. With three, index 0 gets the first z.d_2.b variant, index 2 the
                    // second, and index 1 gets s0.z_2.b. An empty list emits nothing.
                    if (size != 1) {
                        if (index == 0) {
                            D3.a
                            val corner: z.b_2 = B3_2.i
                            shape = z.d_2.b(baseShape, null, corner, corner, null, 9)
                        } else if (index == size - 1) {
                            D3.a
                            val corner: z.b_2 = B3_2.i
                            shape = z.d_2.b(baseShape, corner, null, null, corner, 6)
                        } else {
                            shape = s0.z_2.b
                        }
                    }
                    var accent = AppColors.accent
                    // The selected container is the accent passed through s0.s_2.b with 0.15f.
                    val selectedContainer = s0.s_2.b(0.15f, accent)
                    val unspecified = s0.s_2.l
                    val schemeLocal: V.a1_2 = R.c0_2.a
                    val impl = composer as V.J_2
                    val scheme = impl.k(schemeLocal) as R.b0_2
                    var defaults = scheme.j0
                    if (defaults == null) {
                        // Lazily builds and caches the default segmented button colors on the scheme
                        val containerToken: U.m_2 = U.J_2.h
                        val activeContainer = R.c0_2.c(scheme, containerToken)
                        val activeContent = R.c0_2.c(scheme, U.J_2.i)
                        val outlineToken: U.m_2 = U.J_2.f
                        val activeBorder = R.c0_2.c(scheme, outlineToken)
                        val transparent = s0.s_2.k
                        val inactiveContent = R.c0_2.c(scheme, U.J_2.j)
                        val inactiveBorder = R.c0_2.c(scheme, outlineToken)
                        val disabledActiveContainer = R.c0_2.c(scheme, containerToken)
                        val disabledContentToken: U.m_2 = U.J_2.b
                        val disabledContentColor = R.c0_2.c(scheme, disabledContentToken)
                        val disabledContentAlpha = U.J_2.c
                        val disabledActiveContent = s0.s_2.b(disabledContentAlpha, disabledContentColor)
                        val disabledOutlineColor = R.c0_2.c(scheme, outlineToken)
                        val disabledOutlineAlpha = U.J_2.d
                        val disabledActiveBorder = s0.s_2.b(disabledOutlineAlpha, disabledOutlineColor)
                        val disabledInactiveContent = s0.s_2.b(disabledContentAlpha, R.c0_2.c(scheme, disabledContentToken))
                        val disabledInactiveBorder = s0.s_2.b(disabledOutlineAlpha, R.c0_2.c(scheme, outlineToken))
                        // Transparent fills the fourth and tenth slots and the outline token feeds
                        // each border. Disabled entries take the U.J_2.c or U.J_2.d factor through
                        // s0.s_2.b. Storing the result in scheme.j0 lets every later button using
                        // the same scheme skip this block.
                        defaults = R.m3_2(
                            activeContainer, activeContent, activeBorder, transparent, inactiveContent, inactiveBorder,
                            disabledActiveContainer, disabledActiveContent, disabledActiveBorder, transparent,
                            disabledInactiveContent, disabledInactiveBorder
                        )
                        scheme.j0 = defaults
                    }
                    // 16L is the unspecified color: fall back to the defaults
                    val containerColor = if (selectedContainer != 16L) selectedContainer else defaults.a
                    // accent is a var so that the unspecified case can be swapped for the default
                    // content color before it goes into the second slot.
                    if (accent == 16L) {
                        accent = defaults.b
                    }
                    // Colors 3 to 12 all test the single value unspecified, so they either all
                    // take it or all fall back to their matching default slot.
                    val color3 = if (unspecified != 16L) unspecified else defaults.c
                    val color4 = if (unspecified != 16L) unspecified else defaults.d
                    val color5 = if (unspecified != 16L) unspecified else defaults.e
                    val color6 = if (unspecified != 16L) unspecified else defaults.f
                    val color7 = if (unspecified != 16L) unspecified else defaults.g
                    val color8 = if (unspecified != 16L) unspecified else defaults.h
                    val color9 = if (unspecified != 16L) unspecified else defaults.i
                    val color10 = if (unspecified != 16L) unspecified else defaults.j
                    val color11 = if (unspecified != 16L) unspecified else defaults.k
                    val color12 = if (unspecified != 16L) unspecified else defaults.l
                    // The slot order matches the defaults: container first, then the accent-based
                    // content, then the ten shared colors.
                    val colors = R.m3_2(
                        containerColor, accent, color3, color4, color5, color6, color7, color8, color9, color10,
                        color11, color12
                    )
                    val buttonModifier = t.E0_2.f(modifier, SettingsDefaults.segmentWidth, 0.0f, 2)
                    impl.c0(5004770)
                    // The click lambda is keyed only on the mode's ordinal, so each option keeps
                    // one ActionLambda case 29 for its own mode across recompositions.
                    val changedMode = impl.e(mode.ordinal)
                    var remembered = impl.Q()
                    if (changedMode || remembered === empty) {
                        remembered = ActionLambda(29, mode)
                        impl.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    impl.q(false)
                    // Icon and label are wrapped as R.u_2 case 12 and H3_2 case 6. The scope's low
                    // flag bits are forwarded: for example changed 4 gives (4 and 0xe) or 0x6000,
                    // which is 24580.
                    w3_2.a(
                        rowScope, selected, onClick, shape, buttonModifier, false, colors, null, null,
                        f0.j_2.d(-748250147, R.u_2(12, icon), composer),
                        f0.j_2.d(-1728254805, H3_2(label, 6), composer), composer, (changed and 0xe) or 0x6000
                    )
                }
                return Unit
            }

            10 -> {
                // Inline edit row label, falling back to the second text
                val rowScope = scope as t.B0_2
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                val flags = if ((changed and 6) == 0) changed or (if ((composer as V.J_2).g(rowScope)) 4 else 2) else changed
                if ((flags and 0x13) == 18) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                // A null or empty first falls back to second, and a null second then gives "". For
                // example first "" and second "Untitled" shows "Untitled".
                var text = first as String?
                if (text == null || text.length == 0) {
                    text = second as String? ?: ""
                }
                val typographyLocal: V.a1_2 = n5.a
                val impl = composer as V.J_2
                // The style is the h entry of the typography that k returns for n5.a, shown with
                // the a1.k_2.h weight.
                val style: W0.O = (impl.k(typographyLocal) as m5).h
                val weight: a1.k_2 = a1.k_2.h
                S4_2.b(
                    text, rowScope.a(modifier, false), 0L, 0L, null, weight, null, 0L, null, 0L, 2, false, 1, 0, style,
                    impl, 1572864, 24960, 110524
                )
                return Unit
            }

            11 -> {
                // Banner card content with optional retry
                val composer = composerParam as V.l_2
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val skipping = composer as V.J_2
                    if (skipping.F()) {
                        skipping.W()
                        return Unit
                    }
                }
                val banner = first as BannerState
                val impl = composer as V.J_2
                impl.c0(5004770)
                val viewModel = second as StatusViewModel
                val changedInstance = impl.i(viewModel)
                var remembered = impl.Q()
                if (changedInstance || remembered === empty) {
                    remembered = viewModel::retry
                    impl.n0(remembered)
                }
                impl.q(false)
                val none = RetryMode.NONE
                // The retry reference is always remembered, but BannerContent receives null
                // whenever the banner's retryMode is NONE.
                val onRetry = (if (banner.retryMode == none) null else remembered) as (() -> Unit)?
                val cardModifier = t.d_2.y(modifier, 16f, 8f)
                impl.c0(546873909)
                // Details content is built only when hasDetails is true, as DetailsLambda case 1
                // over the same StatusViewModel; otherwise null is passed.
                val details = if (banner.hasDetails) f0.j_2.d(-1467586589, DetailsLambda(viewModel, 1), impl) else null
                impl.q(false)
                // The banner message, the optional retry, the card modifier padded by 16 and 8,
                // and the optional details go to BannerContent together.
                BannerContent(banner.message, onRetry, cardModifier, details, impl, 384, 0)
                return Unit
            }

            else -> {
                // Animated banner column
                val composer = composerParam as V.l_2
                (changedParam as Number).toInt()
                // This branch serves case 12 and every other number outside 0 to 11. It never
                // takes the early exit: changedParam is only cast, so the column is emitted on
                // every call.
                val columnPolicy = t.v_2.a(t.k_2.c, l0.b_2.p, composer, 0)
                val impl = composer as V.J_2
                val keyHash = impl.T.hashCode()
                val locals = impl.m()
                val materialized = l0.a_2.c(composer, modifier)
                L0.h_2.a
                val factory: L0.f_2 = L0.g_2.b
                // The column is emitted with the same start, node and write order as the row in
                // case 3.
                impl.g0()
                if (impl.S) {
                    impl.l(factory)
                } else {
                    impl.q0()
                }
                V.r_2.F(composer, columnPolicy, L0.g_2.f)
                V.r_2.F(composer, locals, L0.g_2.e)
                V.r_2.F(composer, keyHash, L0.g_2.g)
                V.r_2.B(composer, L0.g_2.h)
                V.r_2.F(composer, materialized, L0.g_2.d)
                // A null banner in the state leaves the column with only the trailing spacer.
                val banner = (first as V.d0_2).value as BannerState?
                impl.c0(583943105)
                if (banner != null) {
                    val fillModifier = t.E0_2.d(modifier, 1.0f)
                    val colors: R.N = R.b3_2.m((impl.k(R.c0_2.a) as R.b0_2).y, composer, 0)
                    val viewModel = second as StatusViewModel
                    // The card's content is a new GroupScreenLambda with case 11 that captures
                    // this banner and view model, and its colors come from R.b3_2.m applied to the
                    // scheme's y entry.
                    R.b3_2.c(
                        fillModifier, null, colors, null, null,
                        f0.j_2.d(-35185095, GroupScreenLambda(banner, viewModel, 11), composer), composer, 196614, 26
                    )
                }
                impl.q(false)
                // The spacer from t.E0_2.e with 16 is emitted whether or not a banner exists, so
                // the column keeps that gap even when it is empty.
                t.d_2.h(composer, t.E0_2.e(modifier, 16f))
                // q(true) closes the column opened by g0 above.
                impl.q(true)
                return Unit
            }
        }
    }
}
