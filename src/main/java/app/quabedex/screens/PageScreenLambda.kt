/*
 * Builds one of five composable contents chosen by caseIndex: 0 puts callback's content in a node
 * tagged "Container", 1 shows a location row over a MapDistanceLabel, 2 and 3 show buttons whose
 * click actions are Q1_2 instances kept across passes, and every other index builds the nickname
 * settings row with an avatar initial. Each branch casts state, payload, data and callback to its
 * own types, so slots filled for one case fail at the cast under another. Layout nodes open with
 * g0 and close with q(true) in reverse order; values read with Q are rebuilt and passed to n0 when
 * a change check is true or Q returned V.k_2.a.
 */
package app.quabedex.screens

import R.O2
import R.P4_2
import R.Q1_2
import R.S4_2
import R.j1_2
import R.m5
import R.n5
import android.content.Context
import app.quabedex.board.BoardUtils
import app.quabedex.findme.MapDistanceLabelKt
import app.quabedex.findme.MapDistanceVM
import app.quabedex.models.PageLoc
import app.quabedex.services.UpdateInfo
import components.Buttons
import components.NameLabelLambda
import components.Palette
import components.SettingsRows
import app.quabedex.contacts.ContactHistoryClearer
import contacts.EditDraft
import contacts.InlineEditState
import i18n.Translations
import kotlin.reflect.KFunction
import labels.ConfirmLabel
import labels.UpdateLabel
import t.E0_2
import theme.BrandColors

/**
 * Composable content lambdas, selected by [caseIndex]: a labelled container, the location row,
 * the history confirm button, the update button and the nickname settings row.
 */
class PageScreenLambda(
    @JvmField val state: Any?,
    @JvmField val payload: Any?,
    @JvmField val data: Any?,
    @JvmField val callback: Any?,
    @JvmField val caseIndex: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Fills the slots for the update button: state holds the V.d0_2, payload the scope, data the
     * context and callback the UpdateInfo, with caseIndex 3 so invoke takes that branch.
     */
    constructor(scope: v4.y_2, context: Context, info: UpdateInfo, state: V.d0_2) : this(state, scope, context, info, 3)

    /**
     * empty is the V.k_2.a value that each Q read is compared with before an action is rebuilt;
     * baseModifier starts every modifier chain below.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val empty = V.k_2.a
        val baseModifier = l0.n_2.a
        when (caseIndex) {
            0 -> {
                val uiComposer = composer as V.l_2
                val flags = (changed as Number).toInt()
                // Case 0 reads only the two low bits: flags 2 makes shouldCompose false, while 0,
                // 1 or 3 make it true.
                val shouldCompose = (flags and 3) != 2
                val composerImpl = uiComposer as V.J_2
                if (composerImpl.T(flags and 1, shouldCompose)) {
                    val containerModifier = J0.x_2.l(baseModifier, "Container")
                    // Gives A.q_2 a reference to the value getter of state rather than the current
                    // value, alongside data and the alignment derived from payload.
                    val valueReference = ValueReference(0, 0, V.d0_2::class.java, state as V.d0_2, "value", "getValue()Ljava/lang/Object;")
                    val alignment = ContentStyles.alignmentFor(payload as P4_2)
                    val defaultSpacing = O2.a
                    val layoutModifier = p0.g_2.f(containerModifier, A.q_2(valueReference, data as t.u0_2, alignment, 13))
                    val measurePolicy = t.o_2.d(l0.b_2.d, true)
                    val compoundHash = V.r_2.s(uiComposer)
                    val localMap = composerImpl.m()
                    val nodeModifier = l0.a_2.c(uiComposer, layoutModifier)
                    val factory = L0.g_2.b
                    // Start the layout node, creating it when inserting.
                    composerImpl.g0()
                    if (composerImpl.S) {
                        composerImpl.l(factory)
                    } else {
                        composerImpl.q0()
                    }
                    V.r_2.F(uiComposer, measurePolicy, L0.g_2.f)
                    V.r_2.F(uiComposer, localMap, L0.g_2.e)
                    val setCompoundHash = L0.g_2.g
                    if (composerImpl.S || composerImpl.Q() != compoundHash) {
                        B3.l_2.p(compoundHash, composerImpl, compoundHash, setCompoundHash)
                    }
                    V.r_2.F(uiComposer, nodeModifier, L0.g_2.d)
                    (callback as f0.e_2).invoke(uiComposer, 0)
                    // Closes the container after callback has emitted its content, so that content
                    // becomes the node's child.
                    composerImpl.q(true)
                } else {
                    composerImpl.W()
                }
                return Unit
            }

            1 -> {
                val uiComposer = composer as V.l_2
                // When the low bits equal 2 and F returns true, W is called and the branch returns
                // before building anything; the same early exit opens cases 2, 3 and the default
                // branch.
                if (((changed as Number).toInt() and 3) == 2) {
                    val composerImpl = uiComposer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val spacing = 6f
                // t.d_2.y gets 10f and spacing, the same 6f later passed to t.k_2.g for the row;
                // the column itself spaces by t.k_2.g(4f) with l0.b_2.p.
                val paddedModifier = t.d_2.y(baseModifier, 10f, spacing)
                val columnPolicy = t.v_2.a(t.k_2.g(4f), l0.b_2.p, uiComposer, 6)
                val composerImpl = uiComposer as V.J_2
                val columnHash = composerImpl.T.hashCode()
                val columnLocalMap = composerImpl.m()
                val columnNodeModifier = l0.a_2.c(uiComposer, paddedModifier)
                val factory = L0.g_2.b
                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(factory)
                } else {
                    composerImpl.q0()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.F(uiComposer, columnPolicy, setMeasurePolicy)
                val setLocalMap = L0.g_2.e
                V.r_2.F(uiComposer, columnLocalMap, setLocalMap)
                val setCompoundHash = L0.g_2.g
                // Unlike case 0, this branch sets the compound hash with F unconditionally and
                // then calls B with initNode, instead of comparing against Q.
                V.r_2.F(uiComposer, columnHash, setCompoundHash)
                val initNode = L0.g_2.h
                V.r_2.B(uiComposer, initNode)
                val setModifier = L0.g_2.d
                V.r_2.F(uiComposer, columnNodeModifier, setModifier)
                val centerVertically = l0.b_2.n
                // The row is opened inside the column, built with the same 6f spacing value and
                // l0.b_2.n.
                val rowPolicy = t.z0_2.a(t.k_2.g(spacing), centerVertically, uiComposer, 54)
                val rowHash = composerImpl.T.hashCode()
                val rowLocalMap = composerImpl.m()
                val rowNodeModifier = l0.a_2.c(uiComposer, baseModifier)
                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(factory)
                } else {
                    composerImpl.q0()
                }
                V.r_2.F(uiComposer, rowPolicy, setMeasurePolicy)
                V.r_2.F(uiComposer, rowLocalMap, setLocalMap)
                BoardUtils.applyCompoundHash(rowHash, uiComposer, setCompoundHash, uiComposer, initNode)
                V.r_2.F(uiComposer, rowNodeModifier, setModifier)
                val icon = x3.b_2.t()
                val accent = Palette.accent
                // The icon is sized 16f and given Palette.accent, the same color as the translated
                // label that follows.
                j1_2.a(icon, null, E0_2.k(baseModifier, 16f), accent, uiComposer, 3504, 0)
                val label = Translations.translate("View location", uiComposer)
                val fontWeight = a1.k_2.h
                S4_2.b(label, null, accent, a.a_2.z(13), null, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, uiComposer, 1597824, 0,
                    262058)
                // Joins data and callback with a spaced middle dot: data "A" and callback "B"
                // display as "A · B".
                S4_2.b((data as String) + " \u00b7 " + (callback as String), null, (composerImpl.k(R.c0_2.a) as R.b0_2).s, a.a_2.z(12), null,
                    null, null, 0L, null, 0L, 0, false, 1, 0, null, uiComposer, 24576, 24576, 245738)
                // Closes the row; the distance label below is emitted after it, so it sits inside
                // the column beneath the row.
                composerImpl.q(true)
                val location = payload as PageLoc
                val lat = location.lat
                val lng = location.lng
                MapDistanceLabelKt.MapDistanceLabel(state as MapDistanceVM, lat, lng, null, uiComposer, 0, 8)
                // Closes the column opened first, leaving the g0 and q(true) calls balanced.
                composerImpl.q(true)
                return Unit
            }

            2 -> {
                val uiComposer = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val composerImpl = uiComposer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = uiComposer as V.J_2
                // c0 here and q(false) after the click action bracket the stored lookup in its own
                // group.
                composerImpl.c0(-1224400529)
                val stateHolder = state as V.d0_2
                val stateChanged = composerImpl.g(stateHolder)
                val scope = payload as v4.y_2
                val scopeChanged = stateChanged or composerImpl.i(scope)
                val clearer = data as ContactHistoryClearer
                val clearerChanged = scopeChanged or composerImpl.i(clearer)
                val onDone = callback as Function1<*, *>
                // invalid is true if any of the four inputs is reported changed; Boolean or does
                // not short-circuit, so every check runs on each pass.
                val invalid = clearerChanged or composerImpl.g(onDone)
                var remembered = composerImpl.Q()
                // A new Q1_2 with tag 5 replaces the stored action when invalid or when Q returned
                // empty, and is stored with n0 so later passes reuse it.
                if (invalid || remembered === empty) {
                    val action = Q1_2(scope, stateHolder, clearer, onDone, 5)
                    composerImpl.n0(action)
                    remembered = action
                }
                val onClick = remembered as Function0<*>
                composerImpl.q(false)
                // The stored action becomes the plain button's click handler, with
                // ConfirmLabel.content as the button content.
                Buttons.plain(onClick, null, false, null, null, ConfirmLabel.content, composerImpl, 100663296, 254)
                return Unit
            }

            3 -> {
                val uiComposer = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val composerImpl = uiComposer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = uiComposer as V.J_2
                composerImpl.c0(-1224400529)
                val scope = payload as v4.y_2
                // Change checks use i for scope and context and g for info, the same split as case
                // 2 uses for its inputs.
                val scopeChanged = composerImpl.i(scope)
                val context = data as Context
                val contextChanged = scopeChanged or composerImpl.i(context)
                val info = callback as UpdateInfo
                val invalid = contextChanged or composerImpl.g(info)
                var remembered = composerImpl.Q()
                if (invalid || remembered === empty) {
                    remembered = Q1_2(scope, state as V.d0_2, context, info, 11)
                    composerImpl.n0(remembered)
                }
                val onClick = remembered as Function0<*>
                composerImpl.q(false)
                val contentPadding = R.D_2.a
                // The button colors come from R.D_2.a with BrandColors.primary, and
                // UpdateLabel.content is the button content.
                Buttons.styled(onClick, null, false, R.D_2.a(BrandColors.primary, 0L, composerImpl, 14), null, null, UpdateLabel.content, composerImpl, 100663296, 246)
                return Unit
            }

            else -> {
                val uiComposer = composer as V.l_2
                if (((changed as Number).toInt() and 3) == 2) {
                    val composerImpl = uiComposer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                // Taken for caseIndex 4 and any index not listed above: a full-width row built
                // with t.d_2.x and 16f that holds an avatar node, a t.d_2.h element and a weighted
                // column.
                val fullWidth = E0_2.d(baseModifier, 1.0f)
                val padding = 16f
                val rowModifier = t.d_2.x(fullWidth, padding)
                val centerVertically = l0.b_2.n
                val rowPolicy = t.z0_2.a(t.k_2.a, centerVertically, uiComposer, 48)
                val composerImpl = uiComposer as V.J_2
                val rowHash = composerImpl.T.hashCode()
                val rowLocalMap = composerImpl.m()
                val rowNodeModifier = l0.a_2.c(uiComposer, rowModifier)
                val factory = L0.g_2.b
                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(factory)
                } else {
                    composerImpl.q0()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.F(uiComposer, rowPolicy, setMeasurePolicy)
                val setLocalMap = L0.g_2.e
                V.r_2.F(uiComposer, rowLocalMap, setLocalMap)
                val setCompoundHash = L0.g_2.g
                V.r_2.F(uiComposer, rowHash, setCompoundHash)
                val initNode = L0.g_2.h
                V.r_2.B(uiComposer, initNode)
                val setModifier = L0.g_2.d
                V.r_2.F(uiComposer, rowNodeModifier, setModifier)
                val avatarSize = E0_2.k(baseModifier, 60f)
                val accent = BrandColors.primary
                // The avatar node is 60f and styled with accent at 0.2f through s0.s_2.b and with
                // z.e_2.a, then laid out with l0.b_2.h.
                val avatarModifier = o.z_2.e(avatarSize, s0.s_2.b(0.2f, accent), z.e_2.a)
                val avatarPolicy = t.o_2.d(l0.b_2.h, false)
                val avatarHash = composerImpl.T.hashCode()
                val avatarLocalMap = composerImpl.m()
                val avatarNodeModifier = l0.a_2.c(uiComposer, avatarModifier)
                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(factory)
                } else {
                    composerImpl.q0()
                }
                V.r_2.F(uiComposer, avatarPolicy, setMeasurePolicy)
                V.r_2.F(uiComposer, avatarLocalMap, setLocalMap)
                BoardUtils.applyCompoundHash(avatarHash, uiComposer, setCompoundHash, uiComposer, initNode)
                V.r_2.F(uiComposer, avatarNodeModifier, setModifier)
                // With nickname "" and fallback "bob" the initial is "B"; with both null or empty
                // it is "?".
                val nickname = state as String?
                val fallbackName = payload as String?
                // Avatar initial: nickname first, then the fallback name, else "?".
                S4_2.b(if (nickname != null && nickname.length != 0) Character.toUpperCase(nickname.first()).toString()
                        else if (fallbackName != null && fallbackName.length != 0) Character.toUpperCase(fallbackName.first()).toString() else "?",
                    null, accent, a.a_2.z(24), null, a1.k_2.i, null, 0L, null, 0L, 0, false, 0, 0, null, uiComposer,
                    1597824, 0, 262058)
                // Closes the avatar node so the next element is a sibling inside the row.
                composerImpl.q(true)
                // Placed between the avatar and the column, reusing the 16f padding value.
                t.d_2.h(uiComposer, E0_2.o(baseModifier, padding))
                if (!(1.0f > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                val weight = t.j0_2(1.0f, true)
                val columnPolicy = t.v_2.a(t.k_2.c, l0.b_2.p, uiComposer, 0)
                val columnHash = composerImpl.T.hashCode()
                val columnLocalMap = composerImpl.m()
                val columnNodeModifier = l0.a_2.c(uiComposer, weight)
                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(factory)
                } else {
                    composerImpl.q0()
                }
                V.r_2.F(uiComposer, columnPolicy, setMeasurePolicy)
                V.r_2.F(uiComposer, columnLocalMap, setLocalMap)
                BoardUtils.applyCompoundHash(columnHash, uiComposer, setCompoundHash, uiComposer, initNode)
                V.r_2.F(uiComposer, columnNodeModifier, setModifier)
                val title = Translations.translate("Nickname", uiComposer)
                val editLabel = Translations.translate("Edit Nickname", uiComposer)
                val draftState = data as EditDraft
                val currentDraft = draftState.draft
                // A non-null draft means editing is in progress; shownText falls back to "" when
                // no draft exists.
                val isEditing = currentDraft != null
                val draftText = currentDraft as String?
                val shownText = draftText ?: ""
                val editor = callback as InlineEditState
                val lazyInstance = InlineEditState.lazyInstance
                // canSave needs a draft that is non-null and not blank while saving is false; a
                // draft of "  " gives false.
                val pending = draftState.draft as CharSequence?
                val canSave = pending != null && !pending.isBlank() && !draftState.saving
                // Each of the four editor actions is fetched in its own c0(5004770)/q(false) group
                // and rebuilt from editor when i reports it changed or Q returned empty.
                composerImpl.c0(5004770)
                val beginChanged = composerImpl.i(editor)
                var beginRef = composerImpl.Q()
                if (beginChanged || beginRef === empty) {
                    beginRef = F.n_2(0, editor, InlineEditState::class.java, "begin", "begin()V", 0, 22)
                    composerImpl.n0(beginRef)
                }
                val beginFunction = beginRef as KFunction<*>
                composerImpl.q(false)
                val onBegin = beginFunction as Function0<*>
                composerImpl.c0(5004770)
                val updateChanged = composerImpl.i(editor)
                var updateRef = composerImpl.Q()
                if (updateChanged || updateRef === empty) {
                    // update is the only action taking an argument, so it is referenced with arity
                    // 1 and used as a Function1, while begin, save and discard are Function0.
                    updateRef = A.T0_2(1, editor, InlineEditState::class.java, "update", "update(Ljava/lang/String;)V", 0, 11)
                    composerImpl.n0(updateRef)
                }
                val updateFunction = updateRef as KFunction<*>
                composerImpl.q(false)
                val onUpdate = updateFunction as Function1<*, *>
                composerImpl.c0(5004770)
                val saveChanged = composerImpl.i(editor)
                var saveRef = composerImpl.Q()
                if (saveChanged || saveRef === empty) {
                    saveRef = F.n_2(0, editor, InlineEditState::class.java, "save", "save()V", 0, 23)
                    composerImpl.n0(saveRef)
                }
                val saveFunction = saveRef as KFunction<*>
                composerImpl.q(false)
                val onSave = saveFunction as Function0<*>
                composerImpl.c0(5004770)
                val discardChanged = composerImpl.i(editor)
                var discardRef = composerImpl.Q()
                if (discardChanged || discardRef === empty) {
                    discardRef = F.n_2(0, editor, InlineEditState::class.java, "discard", "discard()V", 0, 24)
                    composerImpl.n0(discardRef)
                }
                val discardFunction = discardRef as KFunction<*>
                composerImpl.q(false)
                val onDiscard = discardFunction as Function0<*>
                // The name label content receives nickname and fallbackName with tag 10 and is
                // wrapped by f0.j_2.d under key 285279226 before being passed to inlineEditRow.
                val nameLabel = f0.j_2.d(285279226, NameLabelLambda(nickname, fallbackName, 10), uiComposer)
                // The row is keyed "settings.nickname" and driven by the draft state: isEditing,
                // shownText, saving, error and canSave, plus the four editor actions.
                SettingsRows.inlineEditRow("settings.nickname", title, editLabel, isEditing, shownText, draftState.saving, draftState.error, canSave, onBegin, onUpdate, onSave, onDiscard, null, 0, null, nameLabel, uiComposer,
                    6, 196608, 28672)
                composerImpl.c0(1931517384)
                // The secondary text appears only when nickname is non-empty; a null fallbackName
                // then shows as an empty string in the body style read from n5.a.
                if (nickname != null && nickname.length != 0) {
                    val secondaryName = fallbackName ?: ""
                    val bodyStyle = (composerImpl.k(n5.a) as m5).l
                    S4_2.b(secondaryName, null, (composerImpl.k(R.c0_2.a) as R.b0_2).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
                        0, bodyStyle, uiComposer, 0, 0, 131066)
                }
                // Closes the conditional group first, then the column and the row, in reverse of
                // the order they were opened.
                composerImpl.q(false)
                composerImpl.q(true)
                composerImpl.q(true)
                return Unit
            }
        }
    }
}
