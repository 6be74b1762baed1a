/*
 * Serves three composable bodies from one class, picked by mode. Mode 0 lays out two slot lambdas,
 * stacked or side by side, from a TextLineLimit and a flag. Mode 1 draws the paging mode picker:
 * two options and a text for the chosen one. Any other mode, which the first constructor sets as
 * 2, draws a settings item whose callback is built from a w4.y_2 and two V.d0_2 values. The
 * untyped fields hold different types per mode, so constructor and mode must agree or the casts in
 * invoke throw. Stored callbacks are rebuilt only when their inputs report a change.
 */
package app.quabedex.pages

import R.R4
import R.l5
import R.m5
import android.content.Context
import app.quabedex.groupsettings.Dimens
import app.quabedex.groupsettings.ModeOptionLabels
import app.quabedex.groupsettings.ModeOptionSemantics
import app.quabedex.groupsettings.SelectModeAction
import app.quabedex.groupsettings.SettingsItemContent
import app.quabedex.localization.Localizer
import app.quabedex.models.Group
import app.quabedex.theme.AppColors
import app.quabedex.viewmodels.GroupSettingsViewModel
import app.quabedex.viewmodels.PagingModeState

class ScreenEvent : (Any?, Any?, Any?) -> Any {
    /**
     * Selects the body in invoke: 0, 1, or anything else for the settings item.
     */
    private val mode: Int
    /**
     * In mode 0 a true value puts the slots side by side, but only when maxLines is 1 or less; in
     * the other modes both controls are enabled only while it is false.
     */
    private val isScreenOn: Boolean
    /**
     * lifecycle, scope and event change type with mode: mode 0 reads them as TextLineLimit, first
     * slot and second slot; mode 1 as PagingModeState, GroupSettingsViewModel and Group; other
     * modes as w4.y_2 and two V.d0_2 values.
     */
    private val lifecycle: Any?
    private val scope: Any?
    private val event: Any?

    constructor(context: Context, isScreenOn: Boolean, scope: w4.y_2, state1: V.d0_2, state2: V.d0_2) {
        // Always mode 2, which falls to the else branch of invoke; the two V.d0_2 values go into
        // scope and event and later into A.m1_2.
        mode = 2
        this.isScreenOn = isScreenOn
        this.lifecycle = scope
        this.scope = state1
        this.event = state2
    }

    /**
     * The caller picks the mode, so the values passed as lifecycle, scope and event must match
     * what that mode's branch casts them to.
     */
    constructor(lifecycle: Any?, isScreenOn: Boolean, scope: Any?, event: Any?, mode: Int) {
        this.mode = mode
        this.lifecycle = lifecycle
        this.isScreenOn = isScreenOn
        this.scope = scope
        this.event = event
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val modifierCompanion = l0.n_2.a
        // Values read back with Q() are compared with this marker to tell that nothing has been
        // stored yet.
        val empty = V.k_2.a
        val unit = Unit
        when (mode) {
            // Two contents laid out in a column, a row or a column again, depending on the line limit
            0 -> {
                val detailsModifier = p1 as l0.q_2
                val composer = p2 as V.l_2
                val flags = (p3 as Number).toInt()
                // When bits 6 of flags are clear, g(detailsModifier) decides which bit is added:
                // with flags 16, a true result gives 20 and a false one gives 18.
                val changed = if ((flags and 6) == 0) {
                    flags or (if (!(composer as V.J_2).g(detailsModifier)) 2 else 4)
                } else {
                    flags
                }
                // 0x13 is 19, so only a value like 18 (16 plus 2) gets here: 18 and 19 is 18,
                // while 20 and 19 is 16. Then W() runs instead of the layout if F() is true.
                if ((changed and 0x13) == 18) {
                    val skipComposer = composer as V.J_2
                    if (skipComposer.F()) {
                        skipComposer.W()
                        return unit
                    }
                }
                val settings = lifecycle as TextLineLimit
                val alignment = l0.b_2.p
                val list = event as f0.e_2
                val callback = scope as f0.e_2
                // More than one line takes the first branch whatever isScreenOn is; isScreenOn
                // only picks between the side-by-side branch and the stacked fallback.
                if (settings.maxLines > 1) {
                    val composer2 = composer as V.J_2
                    // Each branch passes its own integer key to c0, so the three layouts never
                    // share one.
                    composer2.c0(-2086467863)
                    val rowMtxMeasurePolicy = t.v_2.a(t.k_2.g(LabelSpacing.vertical), alignment, composer2, 6)
                    val id = composer2.T.hashCode()
                    val groupId = composer2.m()
                    val modifier2 = l0.a_2.c(composer2, detailsModifier)
                    val factory = L0.g_2.b
                    // The steps run in the same order in every branch: g0, then l(factory) when S
                    // is true or q0 otherwise, then the five setters, then both slots, then
                    // q(true) and q(false). The slots must be invoked between the setters and
                    // q(true).
                    composer2.g0()
                    if (composer2.S) {
                        composer2.l(factory)
                    } else {
                        composer2.q0()
                    }
                    V.r_2.G(composer2, rowMtxMeasurePolicy, L0.g_2.f)
                    V.r_2.G(composer2, groupId, L0.g_2.e)
                    V.r_2.G(composer2, id, L0.g_2.g)
                    V.r_2.C(composer2, L0.g_2.h)
                    V.r_2.G(composer2, modifier2, L0.g_2.d)
                    // scope is always invoked before event, so it is the first child in every
                    // branch.
                    callback.invoke(modifierCompanion, composer2, 54)
                    list.invoke(modifierCompanion, composer2, 54)
                    composer2.q(true)
                    composer2.q(false)
                } else if (isScreenOn) {
                    val composer2 = composer as V.J_2
                    composer2.c0(-2086215678)
                    val modifier3 = l0.b_2.n
                    // The side-by-side branch uses LabelSpacing.horizontal and l0.b_2.n instead of
                    // the vertical spacing and l0.b_2.p.
                    val rowMtxMeasurePolicy2 = t.z0_2.a(t.k_2.g(LabelSpacing.horizontal), modifier3, composer2, 54)
                    val id2 = composer2.T.hashCode()
                    val groupId2 = composer2.m()
                    val modifier4 = l0.a_2.c(composer2, detailsModifier)
                    val factory2 = L0.g_2.b
                    composer2.g0()
                    if (composer2.S) {
                        composer2.l(factory2)
                    } else {
                        composer2.q0()
                    }
                    V.r_2.G(composer2, rowMtxMeasurePolicy2, L0.g_2.f)
                    V.r_2.G(composer2, groupId2, L0.g_2.e)
                    V.r_2.G(composer2, id2, L0.g_2.g)
                    V.r_2.C(composer2, L0.g_2.h)
                    V.r_2.G(composer2, modifier4, L0.g_2.d)
                    val w = 1.0f
                    // The weight is the constant 1.0f, so u.a_2.a is not reached here; the check
                    // only matters for a weight of zero or less.
                    if (!(w > 0.0)) {
                        u.a_2.a("invalid weight; must be greater than zero")
                    }
                    // Only the first slot gets the t.j0_2 weight modifier and flags 48; the second
                    // still gets the companion and 54.
                    callback.invoke(t.j0_2(w, false), composer2, 48)
                    list.invoke(modifierCompanion, composer2, 54)
                    composer2.q(true)
                    composer2.q(false)
                } else {
                    val composer2 = composer as V.J_2
                    // Same stacked layout as the first branch, kept under its own key for the case
                    // of one line with isScreenOn false.
                    composer2.c0(-2085917303)
                    val rowMtxMeasurePolicy3 = t.v_2.a(t.k_2.g(LabelSpacing.vertical), alignment, composer2, 6)
                    val id3 = composer2.T.hashCode()
                    val groupId3 = composer2.m()
                    val modifier5 = l0.a_2.c(composer2, detailsModifier)
                    val factory3 = L0.g_2.b
                    composer2.g0()
                    if (composer2.S) {
                        composer2.l(factory3)
                    } else {
                        composer2.q0()
                    }
                    V.r_2.G(composer2, rowMtxMeasurePolicy3, L0.g_2.f)
                    V.r_2.G(composer2, groupId3, L0.g_2.e)
                    V.r_2.G(composer2, id3, L0.g_2.g)
                    V.r_2.C(composer2, L0.g_2.h)
                    V.r_2.G(composer2, modifier5, L0.g_2.d)
                    callback.invoke(modifierCompanion, composer2, 54)
                    list.invoke(modifierCompanion, composer2, 54)
                    composer2.q(true)
                    composer2.q(false)
                }
                return unit
            }
            // Paging mode picker: two options and a description of the selected one
            1 -> {
                val composer3 = p2 as V.l_2
                val flags = (p3 as Number).toInt()
                // 0x11 is 17, so flags 16 may skip through F() and W(), while 17 always draws.
                if ((flags and 0x11) == 16) {
                    val skipComposer = composer3 as V.J_2
                    if (skipComposer.F()) {
                        skipComposer.W()
                        return unit
                    }
                }
                val modeTitle = Localizer.localize("Mode", composer3)
                val currentLang = m5.a
                val composer2 = composer3 as V.J_2
                val nicknameStyle = (composer2.k(currentLang) as l5).m
                val colors = R.c0_2.a
                R4.b(
                    modeTitle,
                    null,
                    (composer2.k(colors) as R.b0_2).s,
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
                    nicknameStyle,
                    composer2,
                    0,
                    0,
                    131066
                )
                // itemSpacing serves both as the spacer height below the title and as the gap
                // between the two options.
                val direction = Dimens.itemSpacing
                t.d_2.h(
                    composer2,
                    t.E0_2.e(modifierCompanion, direction)
                )
                val columnMtxMeasurePolicy = t.E0_2.d(modifierCompanion, 1.0f)
                val spacedBy = t.z0_2.a(
                    t.k_2.g(direction),
                    l0.b_2.m,
                    composer2,
                    6
                )
                val id4 = composer2.T.hashCode()
                val groupId4 = composer2.m()
                val modifier6 = l0.a_2.c(composer2, columnMtxMeasurePolicy)
                val factory4 = L0.g_2.b
                composer2.g0()
                if (composer2.S) {
                    composer2.l(factory4)
                } else {
                    composer2.q0()
                }
                V.r_2.G(composer2, spacedBy, L0.g_2.f)
                V.r_2.G(composer2, groupId4, L0.g_2.e)
                V.r_2.G(composer2, id4, L0.g_2.g)
                V.r_2.C(composer2, L0.g_2.h)
                V.r_2.G(composer2, modifier6, L0.g_2.d)
                // selectedMode 0 checks the first option and 1 the second; any other value checks
                // neither and shows the priority-order description.
                val panelState = lifecycle as PagingModeState
                val selectedMode = panelState.mode
                val isChecked = selectedMode == 0
                // Both options are disabled while isScreenOn is true.
                val enabled = !isScreenOn
                val weightMod = 1.0f
                if (!(weightMod > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                val weightParams = t.j0_2(weightMod, true)
                composer2.c0(5004770)
                // The stored ModeOptionSemantics is reused unless i reports a change in panelState
                // or nothing has been stored yet; the new one is saved with n0 before c0's group
                // is closed by q(false).
                val stateChanged = composer2.i(panelState)
                var old = composer2.Q()
                if (stateChanged || old == empty) {
                    old = ModeOptionSemantics(panelState, 0)
                    composer2.n0(old)
                }
                val onConfirm = old as (Any?) -> Unit
                composer2.q(false)
                val modifierWeight = T0.q_2.b(weightParams, false, onConfirm)
                val confirmCondition = AppColors.accent
                val screenKey = s0.s_2.d
                val screenData = R.S0_2.a(confirmCondition, screenKey, composer2)
                composer2.c0(-1746271574)
                val viewModel = scope as GroupSettingsViewModel
                val viewModelChanged = composer2.i(viewModel)
                val group = event as Group
                // Uses or rather than || so all three i calls run on every pass, whatever the
                // first returns; a change in any of them builds a new SelectModeAction.
                val inputsChanged = viewModelChanged or composer2.i(group) or composer2.i(panelState)
                var action = composer2.Q()
                if (inputsChanged || action == empty) {
                    // Index 0 pairs with ModeOptionLabels.simultaneous; the same index goes to
                    // ModeOptionSemantics above.
                    action = SelectModeAction(viewModel, group, panelState, 0)
                    composer2.n0(action)
                }
                val confirmCallback = action as () -> Unit
                composer2.q(false)
                R.Y_2.b(
                    isChecked,
                    confirmCallback,
                    ModeOptionLabels.simultaneous,
                    modifierWeight,
                    enabled,
                    null,
                    screenData,
                    null,
                    null,
                    composer2,
                    384,
                    3808
                )
                // The second option repeats the first with index 1 and
                // ModeOptionLabels.sequential.
                val isChecked2 = selectedMode == 1
                val weightMod2 = 1.0f
                if (!(weightMod2 > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                val weightParams2 = t.j0_2(weightMod2, true)
                composer2.c0(5004770)
                val stateChanged2 = composer2.i(panelState)
                var old2 = composer2.Q()
                if (stateChanged2 || old2 == empty) {
                    old2 = ModeOptionSemantics(panelState, 1)
                    composer2.n0(old2)
                }
                val onConfirm2 = old2 as (Any?) -> Unit
                composer2.q(false)
                val modifierWeight2 = T0.q_2.b(weightParams2, false, onConfirm2)
                val screenData2 = R.S0_2.a(
                    confirmCondition,
                    screenKey,
                    composer2
                )
                composer2.c0(-1746271574)
                val inputsChanged2 = composer2.i(viewModel) or composer2.i(group) or composer2.i(panelState)
                var action2 = composer2.Q()
                if (inputsChanged2 || action2 == empty) {
                    action2 = SelectModeAction(viewModel, group, panelState, 1)
                    composer2.n0(action2)
                }
                val confirmCallback2 = action2 as () -> Unit
                composer2.q(false)
                R.Y_2.b(
                    isChecked2,
                    confirmCallback2,
                    ModeOptionLabels.sequential,
                    modifierWeight2,
                    enabled,
                    null,
                    screenData2,
                    null,
                    null,
                    composer2,
                    384,
                    3808
                )
                // q(true) closes the row begun at g0, so the spacer and description that follow
                // sit below the row, not inside it.
                composer2.q(true)
                t.d_2.h(
                    composer2,
                    t.E0_2.e(modifierCompanion, 4f)
                )
                // Only selectedMode 0 gives the simultaneous text; every other value gives the
                // priority-order one.
                val descriptionText = Localizer.localize(
                    if (selectedMode == 0) "All members receive the page simultaneously"
                    else "Members are called in priority order until one confirms",
                    composer2
                )
                val bodyMediumStyle = (composer2.k(currentLang) as l5).l
                val textColor = (composer2.k(colors) as R.b0_2).s
                R4.b(
                    descriptionText,
                    null,
                    textColor,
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
                    bodyMediumStyle,
                    composer2,
                    0,
                    0,
                    131066
                )
                // sectionSpacing ends the block below the description.
                t.d_2.h(
                    composer2,
                    t.E0_2.e(modifierCompanion, Dimens.sectionSpacing)
                )
                return unit
            }
            else -> {
                val composerRef = p2 as V.l_2
                val flags = (p3 as Number).toInt()
                if ((flags and 0x11) == 16) {
                    val skipComposer = composerRef as V.J_2
                    if (skipComposer.F()) {
                        skipComposer.W()
                        return unit
                    }
                }
                val composer2 = composerRef as V.J_2
                // This key stays open for the whole body and is closed by the q(false) just before
                // return.
                composer2.c0(627262385)
                val componentType = l0.n_2.a
                val enabled3 = !isScreenOn
                composer2.c0(-1746271574)
                val coroutineScope = lifecycle as w4.y_2
                val scopeChanged = composer2.i(coroutineScope)
                var old3 = composer2.Q()
                // Only the w4.y_2 value is checked with i; the two V.d0_2 values are taken in when
                // the callback is first built and reused after that.
                if (scopeChanged || old3 == empty) {
                    old3 = A.m1_2(
                        coroutineScope,
                        scope as V.d0_2,
                        event as V.d0_2,
                        17
                    )
                    composer2.n0(old3)
                }
                val eventCallback = old3 as () -> Unit
                composer2.q(false)
                // enabled3 is false while isScreenOn is true; eventCallback is passed in the same
                // call.
                val insets = O4.d_2.L(componentType, enabled3, false, null, eventCallback, 6)
                // The trailing content is ToggleStateContent built from isScreenOn and 8, wrapped
                // by f0.j_2.d under key 2023635094.
                R.s1_2.a(
                    SettingsItemContent.title,
                    insets,
                    null,
                    SettingsItemContent.description,
                    f0.j_2.d(2023635094, ToggleStateContent(isScreenOn, 8), composer2),
                    null,
                    0.0f,
                    0.0f,
                    composer2,
                    221190,
                    460
                )
                composer2.q(false)
                return unit
            }
        }
    }
}
