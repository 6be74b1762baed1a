/*
 * Emits one of six blocks of Compose UI from a single two-argument function object: branch picks
 * the block, and the four untyped fields hold whatever values that block casts them to. invoke
 * receives the Composer as p1 and the change flags as p2, and each block first checks the flags to
 * decide whether it may skip. Each block then opens layout nodes with startReusableNode, passes
 * each node a policy object, the current composition local map, the composite key hash and a
 * materialized modifier through helper calls, emits its children, and closes the nodes with
 * endNode in reverse order. Click and change handlers are cached with rememberedValue and rebuilt
 * only when their inputs change or the slot is empty. The caller must supply field values of the
 * types the chosen branch casts to, or the casts throw ClassCastException.
 */
package composables

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import app.quabedex.board.LayoutNodeHelpers
import app.quabedex.findme.MapDistanceLabel
import app.quabedex.findme.MapDistanceVM
import app.quabedex.models.PageLoc
import app.quabedex.services.UpdateInfo
import components.AppColors
import app.exit.Buttons
import i18n.Translations
import kotlinx.coroutines.CoroutineScope
import lambdas.ModifierBlock
import lambdas.StateSetter
import screens.DialogContents
import screens.Footers
import screens.MemberContents
import screens.ModeContents
import screens.ModeSelection
import screens.ScreenColors
import screens.StateToggle
import screens.UpdateContents
import theme.BrandColors
import viewmodels.ConfirmActions
import viewmodels.GroupEditor

/**
 * Merged composable lambda: [branch] selects which block of content is emitted,
 * the other fields hold the values that block captured.
 */
class ScreenContentLambda(
    @JvmField val state: Any?,
    @JvmField val payload: Any?,
    @JvmField val detail: Any?,
    @JvmField val action: Any?,
    @JvmField val branch: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Secondary constructor for the update button: it keeps state as is, puts scope in payload,
     * context in detail and info in action, and fixes branch to 4, which is the same layout that
     * branch 4 casts back from.
     */
    constructor(scope: CoroutineScope, context: Context, info: UpdateInfo, state: MutableState<*>) :
        this(state, scope, context, info, 4)

    /**
     * Unchecked casts are needed because each branch recovers typed values such as
     * MutableState<Boolean> and function types from the Any? fields, so a field of the wrong type
     * fails at its cast rather than at compile time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Composer.Empty is the sentinel that rememberedValue returns for a slot that has never
        // been written. Every cache check below compares against it by identity to know when a
        // handler must be created for the first time.
        val empty = Composer.Empty
        // Branches 0 to 4 are matched exactly; every other value, negatives included, falls
        // through to the member row at the end.
        when (branch) {
            // Container block: it wraps the composable lambda held in action in a single node
            // whose modifier carries the layout id Container.
            0 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                // shouldExecute receives whether the low two flag bits differ from 2, plus bit 0
                // of the flags. For example, changed = 3 gives 3 and 3 = 3, so true, and 3 and 1 =
                // 1, while changed = 2 gives false and 0, which lets the composer skip.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // layoutId attaches the string Container to this node's modifier so a parent
                    // layout can pick this child out by id.
                    val tagged = Modifier.layoutId("Container")
                    // A bound reference to state.value is handed to ModifierBlock together with
                    // detail and the anchor looked up from payload, so the block reads the value
                    // at the moment it calls the reference.
                    val valueRef = (state as MutableState<*>)::value
                    val anchor = OverlayAnchors.anchorOf(payload as R.G4_2)
                    val boxModifier = p0.g_2.f(tagged, ModifierBlock(valueRef, detail as t.c0_2, anchor, 13))
                    val boxPolicy = t.n_2.d(l0.b_2.d, true)
                    val keyHash = V.r_2.s(composer)
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = l0.a_2.c(composer, boxModifier)
                    val nodeFactory = L0.g_2.b
                    // Each startReusableNode is matched by one endNode. The first composition
                    // creates the node with createNode, and later recompositions reuse the
                    // existing one with useNode.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    V.r_2.F(composer, boxPolicy, L0.g_2.f)
                    V.r_2.F(composer, localMap, L0.g_2.e)
                    val setKeyHash = L0.g_2.g
                    // The key hash is written only on first insertion or when the remembered value
                    // differs from the current hash, so an unchanged node is not rewritten.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        B3.l_2.p(keyHash, composer, keyHash, setKeyHash)
                    }
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    (action as ComposableLambda).invoke(composer, 0)
                    composer.endNode()
                } else {
                    // Skipping leaves the previously emitted node and its children as they were.
                    composer.skipToGroupEnd()
                }
            }
            // Location summary: a column holding a row of icon, title and place text, followed by
            // a distance label for the point held in payload.
            1 -> {
                val composer = p1 as Composer
                // Skip rule used by every branch except 0: the block is skipped only when the low
                // two bits of the flags equal 2 and the composer reports skipping. For example, p2
                // = 6 gives 6 and 3 = 2, so it may skip, while p2 = 1 gives 1 and always runs.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // spacing feeds both the column modifier and the row's arrangement gap, so
                // changing it moves both.
                val spacing = 6f
                val columnModifier = t.c_2.q(Modifier, 10f, spacing)
                val columnPolicy = t.u_2.a(t.j_2.g(4f), l0.b_2.p, composer, 6)
                val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                val columnLocals = composer.currentCompositionLocalMap
                val columnMaterialized = l0.a_2.c(composer, columnModifier)
                val nodeFactory = L0.g_2.b
                // Outer column node; it stays open until the last endNode of this branch, so the
                // row and the distance label both land inside it.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.F(composer, columnPolicy, setMeasurePolicy)
                val setLocals = L0.g_2.e
                V.r_2.F(composer, columnLocals, setLocals)
                val setKeyHash = L0.g_2.g
                V.r_2.F(composer, columnKeyHash, setKeyHash)
                val reconcileNode = L0.g_2.h
                V.r_2.B(composer, reconcileNode)
                val setModifier = L0.g_2.d
                V.r_2.F(composer, columnMaterialized, setModifier)
                val rowPolicy = t.g0_2.a(t.j_2.g(spacing), l0.b_2.n, composer, 54)
                val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                val rowLocals = composer.currentCompositionLocalMap
                val rowMaterialized = l0.a_2.c(composer, Modifier)
                // Inner row node. It is closed before the distance label is emitted, so the label
                // becomes a sibling of the row inside the column rather than a child of the row.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                V.r_2.F(composer, rowPolicy, setMeasurePolicy)
                V.r_2.F(composer, rowLocals, setLocals)
                LayoutNodeHelpers.applyKeyHash(rowKeyHash, composer, setKeyHash, composer, reconcileNode)
                V.r_2.F(composer, rowMaterialized, setModifier)
                val icon = N4.l_2.w()
                // One accent colour is shared by the icon and the title text so the two stay
                // matched.
                val accent = AppColors.primary
                R.j1_2.a(icon, null, t.l0_2.k(Modifier, 16f), accent, composer, 3504, 0)
                val label = Translations.translate("View location", composer)
                val weight = a1.k_2.h
                R.J4_2.b(label, null, accent, F2.a_2.x(13), null, weight, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                    1597824, 0, 262058)
                // The second text joins detail and action with a middle dot, so Home and 2 km give
                // Home · 2 km; either cast throws if its field is not a String.
                R.J4_2.b((detail as String) + " \u00b7 " + (action as String), null, composer.consume(R.c0_2.a).s,
                    F2.a_2.x(12), null, null, null, 0L, null, 0L, 0, false, 1, 0, null, composer, 24576, 24576, 245738)
                composer.endNode()
                // lat and lng are read from the PageLoc in payload each time this block runs, so a
                // changed location reaches MapDistanceLabel on recomposition.
                val location = payload as PageLoc
                val lat = location.lat
                val lng = location.lng
                MapDistanceLabel(state as MapDistanceVM, lat, lng, null, composer, 0, 8)
                // Closes the outer column, after both the row and the distance label have been
                // emitted into it.
                composer.endNode()
            }
            // Confirm button: builds a click handler from the sheet state, scope, actions and
            // callback, and shows it on a text button.
            2 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // The replace group keeps the remember logic's slots apart from the button's, so
                // the cached handler is found at the same slot position on every pass.
                composer.startReplaceGroup(-1224400529)
                val sheetState = state as MutableState<*>
                val stateChanged = composer.changed(sheetState)
                val scope = payload as CoroutineScope
                // The change checks are chained with or rather than ||, so every changed and
                // changedInstance call runs on each pass. Each call records its argument in the
                // slot table, and short-circuiting would shift the slots that follow.
                val scopeChanged = stateChanged or composer.changedInstance(scope)
                val actions = detail as ConfirmActions
                val actionsChanged = scopeChanged or composer.changedInstance(actions)
                val callback = action as Function1<*, *>
                val invalid = actionsChanged or composer.changed(callback)
                var onClick = composer.rememberedValue()
                // The handler is rebuilt when any input changed or the slot still holds
                // Composer.Empty. Otherwise the cached lambda is reused, so the button does not
                // receive a new handler on every recomposition.
                if (invalid || onClick === empty) {
                    onClick = R.R1_2(scope, sheetState, actions, callback, 4)
                    composer.updateRememberedValue(onClick)
                }
                val onClickAction = onClick as () -> Unit
                composer.endReplaceGroup()
                Buttons.TextButton(onClickAction, null, false, null, null, DialogContents.confirmButton, composer,
                    100663296, 254)
            }
            // Group editor panel: a full-width column that shows a mode picker with a description
            // only while editing, then always shows the name row and a footer.
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                val fullWidth = t.l0_2.d(Modifier, 1.0f)
                val top = t.j_2.c
                val start = l0.b_2.p
                val columnPolicy = t.u_2.a(top, start, composer, 0)
                val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                val columnLocals = composer.currentCompositionLocalMap
                val columnMaterialized = l0.a_2.c(composer, fullWidth)
                val nodeFactory = L0.g_2.b
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.F(composer, columnPolicy, setMeasurePolicy)
                val setLocals = L0.g_2.e
                V.r_2.F(composer, columnLocals, setLocals)
                val setKeyHash = L0.g_2.g
                V.r_2.F(composer, columnKeyHash, setKeyHash)
                val reconcileNode = L0.g_2.h
                V.r_2.B(composer, reconcileNode)
                val setModifier = L0.g_2.d
                V.r_2.F(composer, columnMaterialized, setModifier)
                // The editing-only section has its own replace group, so toggling editing inserts
                // or removes its slots without disturbing the slots of the name row that follows.
                composer.startReplaceGroup(-705683299)
                val editingState = state as MutableState<Boolean>
                val editing = editingState.value
                val modeState = payload as MutableIntState
                // editing is read once here for the section; the name row below reads
                // editingState.value again when it chooses its buttons.
                if (editing) {
                    val sectionModifier = t.c_2.q(t.l0_2.d(Modifier, 1.0f), 16f, 12f)
                    val sectionPolicy = t.u_2.a(top, start, composer, 0)
                    val sectionKeyHash = composer.compositeKeyHashCode.hashCode()
                    val sectionLocals = composer.currentCompositionLocalMap
                    val sectionMaterialized = l0.a_2.c(composer, sectionModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    V.r_2.F(composer, sectionPolicy, setMeasurePolicy)
                    V.r_2.F(composer, sectionLocals, setLocals)
                    LayoutNodeHelpers.applyKeyHash(sectionKeyHash, composer, setKeyHash, composer, reconcileNode)
                    V.r_2.F(composer, sectionMaterialized, setModifier)
                    val modeTitle = Translations.translate("Mode", composer)
                    val typography = R.e5.a
                    R.J4_2.b(modeTitle, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        composer.consume(typography).m, composer, 0, 0, 131070)
                    val gap = 8f
                    t.c_2.f(composer, t.l0_2.e(Modifier, gap))
                    val chipRowModifier = t.l0_2.d(Modifier, 1.0f)
                    val chipRowPolicy = t.g0_2.a(t.j_2.g(gap), l0.b_2.m, composer, 6)
                    val chipRowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val chipRowLocals = composer.currentCompositionLocalMap
                    val chipRowMaterialized = l0.a_2.c(composer, chipRowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    V.r_2.F(composer, chipRowPolicy, setMeasurePolicy)
                    V.r_2.F(composer, chipRowLocals, setLocals)
                    LayoutNodeHelpers.applyKeyHash(chipRowKeyHash, composer, setKeyHash, composer, reconcileNode)
                    V.r_2.F(composer, chipRowMaterialized, setModifier)
                    // modeState holds the chosen mode as an int: 0 selects the all-at-once chip
                    // and 1 the priority chip, and any other value leaves both chips unselected.
                    val allSelected = modeState.intValue == 0
                    composer.startReplaceGroup(5004770)
                    var selectAll = composer.rememberedValue()
                    // Each chip handler is created only when its slot is empty and has no change
                    // keys, so later passes reuse the same object, bound to the first modeState it
                    // received.
                    if (selectAll === empty) {
                        selectAll = ModeSelection(modeState, 5)
                        composer.updateRememberedValue(selectAll)
                    }
                    val selectAllAction = selectAll as () -> Unit
                    composer.endReplaceGroup()
                    val allLabel = ModeContents.allAtOnceLabel
                    if (!(1.0f > 0.0)) {
                        u.a_2.a("invalid weight; must be greater than zero")
                    }
                    val allWeight = t.T_2(1.0f, true)
                    val accent = BrandColors.accent
                    val white = s0.s_2.d
                    R.Y_2.b(allSelected, selectAllAction, allLabel, allWeight, false, null, R.S0_2.a(accent, white, composer),
                        null, null, composer, 432, 3824)
                    val prioritySelected = modeState.intValue == 1
                    composer.startReplaceGroup(5004770)
                    var selectPriority = composer.rememberedValue()
                    if (selectPriority === empty) {
                        selectPriority = ModeSelection(modeState, 6)
                        composer.updateRememberedValue(selectPriority)
                    }
                    val selectPriorityAction = selectPriority as () -> Unit
                    composer.endReplaceGroup()
                    val priorityLabel = ModeContents.priorityLabel
                    if (!(1.0f > 0.0)) {
                        u.a_2.a("invalid weight; must be greater than zero")
                    }
                    R.Y_2.b(prioritySelected, selectPriorityAction, priorityLabel, t.T_2(1.0f, true), false, null,
                        R.S0_2.a(accent, white, composer), null, null, composer, 432, 3824)
                    composer.endNode()
                    t.c_2.f(composer, t.l0_2.e(Modifier, 4f))
                    // Only the value 0 picks the all-members text; 1 or any other value picks the
                    // priority-order text.
                    val description = Translations.translate(
                        if (modeState.intValue == 0) "Messages will be sent to all members at once"
                        else "Members will be called in priority order until someone responds", composer)
                    val captionStyle = composer.consume(typography).l
                    R.J4_2.b(description, null, composer.consume(R.c0_2.a).s, 0L, null, null, null, 0L, null, 0L, 0, false,
                        0, 0, captionStyle, composer, 0, 0, 131066)
                    // Closes the editing section node; the chip row was already closed after its
                    // second chip.
                    composer.endNode()
                    R.c3_2.d(null, 0.0f, 0L, composer, 0, 7)
                }
                // The replace group for the editing section is ended whether or not the section
                // was emitted, so the group stays balanced in both cases.
                composer.endReplaceGroup()
                val rowWidth = t.l0_2.d(Modifier, 1.0f)
                val fieldSpacing = 12f
                val nameRowModifier = t.c_2.q(rowWidth, 16f, fieldSpacing)
                val nameRowPolicy = t.g0_2.a(t.j_2.g(fieldSpacing), l0.b_2.n, composer, 54)
                val nameRowKeyHash = composer.compositeKeyHashCode.hashCode()
                val nameRowLocals = composer.currentCompositionLocalMap
                val nameRowMaterialized = l0.a_2.c(composer, nameRowModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                V.r_2.F(composer, nameRowPolicy, setMeasurePolicy)
                V.r_2.F(composer, nameRowLocals, setLocals)
                LayoutNodeHelpers.applyKeyHash(nameRowKeyHash, composer, setKeyHash, composer, reconcileNode)
                V.r_2.F(composer, nameRowMaterialized, setModifier)
                // action holds the name text as a MutableState<String>. The field shows its
                // current value and writes edits back through the remembered setter.
                val nameState = action as MutableState<String>
                val name = nameState.value
                if (!(1.0f > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                val fieldWeight = t.T_2(1.0f, true)
                composer.startReplaceGroup(5004770)
                var onNameChange = composer.rememberedValue()
                if (onNameChange === empty) {
                    onNameChange = StateSetter(nameState, 22)
                    composer.updateRememberedValue(onNameChange)
                }
                val onNameChangeAction = onNameChange as (String) -> Unit
                composer.endReplaceGroup()
                // Besides the name and the setter, the field receives three lambdas: two capture
                // editingState and one captures nameState, so they can follow the editing flag and
                // the current name.
                R.P2_2.a(name, onNameChangeAction, fieldWeight, false, false, null, null,
                    f0.j_2.d(-330446988, R.r2_2(editingState, 13), composer),
                    f0.j_2.d(764379445, R.r2_2(editingState, 14), composer),
                    f0.j_2.d(1859205878, R.r2_2(nameState, 15), composer),
                    null, null, null, null, true, 0, 0, null, null, composer, 918552624, 12582912, 0, 8256632)
                // editingState.value picks the trailing buttons: save and cancel while editing, a
                // single edit button otherwise. The two branches use different group keys, so
                // their remembered handlers never share a slot.
                if (editingState.value) {
                    composer.startReplaceGroup(-203665440)
                    composer.startReplaceGroup(-1224400529)
                    val editor = detail as GroupEditor
                    val editorChanged = composer.changedInstance(editor)
                    var onSave = composer.rememberedValue()
                    // Only the editor instance is a change key: a new GroupEditor rebuilds the
                    // save handler, but a cached handler keeps the nameState, modeState and
                    // editingState it was first built with.
                    if (editorChanged || onSave === empty) {
                        onSave = R.R1_2(editor, nameState, modeState, editingState, 8)
                        composer.updateRememberedValue(onSave)
                    }
                    val onSaveAction = onSave as () -> Unit
                    composer.endReplaceGroup()
                    // Saving is only offered once the name has some non-blank text
                    Buttons.IconButton(onSaveAction, null, !nameState.value.isBlank(),
                        R.c3_2.o(BrandColors.accent, s0.s_2.d, composer, 54, 12), ModeContents.saveIcon, composer,
                        196608, 18)
                    composer.startReplaceGroup(5004770)
                    var onCancel = composer.rememberedValue()
                    if (onCancel === empty) {
                        // Cancel and edit each wrap editingState in a StateToggle that is
                        // remembered once, so both act on the same state the panel reads.
                        onCancel = StateToggle(editingState, 19)
                        composer.updateRememberedValue(onCancel)
                    }
                    val onCancelAction = onCancel as () -> Unit
                    composer.endReplaceGroup()
                    val paletteLocal = R.c0_2.a
                    // The cancel button takes its two colours from fields of the value consumed
                    // from the composition local held in paletteLocal, so it follows whatever that
                    // local provides here.
                    Buttons.IconButton(onCancelAction, null, false,
                        R.c3_2.o(composer.consume(paletteLocal).r, composer.consume(paletteLocal).s, composer, 0, 12),
                        ModeContents.cancelIcon, composer, 196614, 22)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-202052634)
                    composer.startReplaceGroup(5004770)
                    var onEdit = composer.rememberedValue()
                    if (onEdit === empty) {
                        onEdit = StateToggle(editingState, 20)
                        composer.updateRememberedValue(onEdit)
                    }
                    val onEditAction = onEdit as () -> Unit
                    composer.endReplaceGroup()
                    Buttons.IconButton(onEditAction, null, false,
                        R.c3_2.o(ScreenColors.editContainer, s0.s_2.d, composer, 54, 12), ModeContents.editIcon,
                        composer, 196614, 22)
                    composer.endReplaceGroup()
                }
                // Closes the name row. The footer is then emitted as the last child of the outer
                // column, and the final endNode closes that column.
                composer.endNode()
                Footers.footer(null, composer, 0)
                composer.endNode()
            }
            // Update button: the click handler is keyed on scope, context and info, and is rebuilt
            // when any of them changes.
            4 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                composer.startReplaceGroup(-1224400529)
                val scope = payload as CoroutineScope
                val scopeChanged = composer.changedInstance(scope)
                val context = detail as Context
                val contextChanged = scopeChanged or composer.changedInstance(context)
                val info = action as UpdateInfo
                val invalid = contextChanged or composer.changed(info)
                var onClick = composer.rememberedValue()
                if (invalid || onClick === empty) {
                    // The MutableState in state is captured when the handler is built, but it is
                    // not one of the change keys checked above.
                    onClick = R.R1_2(scope, state as MutableState<*>, context, info, 9)
                    composer.updateRememberedValue(onClick)
                }
                val onClickAction = onClick as () -> Unit
                composer.endReplaceGroup()
                Buttons.Button(onClickAction, null, false, R.D_2.a(BrandColors.accent, 0L, composer, 14), null, null,
                    UpdateContents.updateButton, composer, 100663296, 246)
            }
            else -> {
                // Member row: an avatar box with an initial, a column with the title, an inline
                // action button and an optional subtitle, and a trailing button.
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                val fullWidth = t.l0_2.d(Modifier, 1.0f)
                val padding = 16f
                val rowModifier = t.c_2.p(fullWidth, padding)
                val centerVertically = l0.b_2.n
                val startArrangement = t.j_2.a
                val rowPolicy = t.g0_2.a(startArrangement, centerVertically, composer, 48)
                val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                val rowLocals = composer.currentCompositionLocalMap
                val rowMaterialized = l0.a_2.c(composer, rowModifier)
                val nodeFactory = L0.g_2.b
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.F(composer, rowPolicy, setMeasurePolicy)
                val setLocals = L0.g_2.e
                V.r_2.F(composer, rowLocals, setLocals)
                val setKeyHash = L0.g_2.g
                V.r_2.F(composer, rowKeyHash, setKeyHash)
                val reconcileNode = L0.g_2.h
                V.r_2.B(composer, reconcileNode)
                val setModifier = L0.g_2.d
                V.r_2.F(composer, rowMaterialized, setModifier)
                val avatarSize = t.l0_2.k(Modifier, 60f)
                val accent = BrandColors.accent
                val avatarModifier = o.z_2.e(avatarSize, s0.s_2.b(0.2f, accent), z.e_2.a)
                val avatarPolicy = t.n_2.d(l0.b_2.h, false)
                val avatarKeyHash = composer.compositeKeyHashCode.hashCode()
                val avatarLocals = composer.currentCompositionLocalMap
                val avatarMaterialized = l0.a_2.c(composer, avatarModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                V.r_2.F(composer, avatarPolicy, setMeasurePolicy)
                V.r_2.F(composer, avatarLocals, setLocals)
                LayoutNodeHelpers.applyKeyHash(avatarKeyHash, composer, setKeyHash, composer, reconcileNode)
                V.r_2.F(composer, avatarMaterialized, setModifier)
                // payload is the member's name and detail a fallback text. Either may be null, and
                // together they decide the initial, the title and the subtitle; for example, a
                // null name with the fallback bob gives the initial B.
                val name = payload as String?
                val fallback = detail as String?
                // Avatar initial: first letter of the name, else of the fallback, else "?"
                R.J4_2.b(
                    if (!name.isNullOrEmpty()) Character.toUpperCase(name.first()).toString()
                    else if (!fallback.isNullOrEmpty()) Character.toUpperCase(fallback.first()).toString()
                    else "?",
                    null, accent, F2.a_2.x(24), null, a1.k_2.i, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                    1597824, 0, 262058)
                composer.endNode()
                // The same padding value of 16f used for the row is passed again here, after the
                // avatar node has closed.
                t.c_2.f(composer, t.l0_2.o(Modifier, padding))
                if (!(1.0f > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero")
                }
                val columnWeight = t.T_2(1.0f, true)
                val columnPolicy = t.u_2.a(t.j_2.c, l0.b_2.p, composer, 0)
                val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                val columnLocals = composer.currentCompositionLocalMap
                val columnMaterialized = l0.a_2.c(composer, columnWeight)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                V.r_2.F(composer, columnPolicy, setMeasurePolicy)
                V.r_2.F(composer, columnLocals, setLocals)
                LayoutNodeHelpers.applyKeyHash(columnKeyHash, composer, setKeyHash, composer, reconcileNode)
                V.r_2.F(composer, columnMaterialized, setModifier)
                val titleRowPolicy = t.g0_2.a(startArrangement, centerVertically, composer, 48)
                val titleRowKeyHash = composer.compositeKeyHashCode.hashCode()
                val titleRowLocals = composer.currentCompositionLocalMap
                val titleRowMaterialized = l0.a_2.c(composer, Modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                V.r_2.F(composer, titleRowPolicy, setMeasurePolicy)
                V.r_2.F(composer, titleRowLocals, setLocals)
                LayoutNodeHelpers.applyKeyHash(titleRowKeyHash, composer, setKeyHash, composer, reconcileNode)
                V.r_2.F(composer, titleRowMaterialized, setModifier)
                // The title falls back when the name is null or empty: name Ann gives Ann, an
                // empty name with the fallback Member 2 gives Member 2, and both null give an
                // empty string.
                val title = if (!name.isNullOrEmpty()) name else fallback ?: ""
                val typography = R.e5.a
                val titleStyle = composer.consume(typography).h
                R.J4_2.b(title, null, 0L, 0L, null, a1.k_2.h, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer,
                    1572864, 0, 131006)
                t.c_2.f(composer, t.l0_2.o(Modifier, 8f))
                val iconSize = t.l0_2.k(Modifier, 24f)
                val actionIcon = MemberContents.actionIcon
                // action must be a () -> Unit here; it becomes the click handler of the small
                // button beside the title.
                Buttons.SmallIconButton(action as () -> Unit, iconSize, false, null, actionIcon, composer, 196656, 28)
                composer.endNode()
                composer.startReplaceGroup(1126562312)
                // The subtitle shows the fallback only when a name exists. When the name is
                // missing, the fallback is already the title, so it is not shown twice.
                if (!name.isNullOrEmpty()) {
                    val subtitle = fallback ?: ""
                    val captionStyle = composer.consume(typography).l
                    R.J4_2.b(subtitle, null, composer.consume(R.c0_2.a).s, 0L, null, null, null, 0L, null, 0L, 0, false,
                        0, 0, captionStyle, composer, 0, 0, 131066)
                }
                composer.endReplaceGroup()
                composer.endNode()
                val trailingIcon = MemberContents.trailingIcon
                // Here state is cast to a click handler for the trailing button, whereas the other
                // branches treat it as a MutableState.
                Buttons.SmallIconButton(state as () -> Unit, null, false, null, trailingIcon, composer, 196608, 30)
                // Closes the outer row opened at the start of this branch.
                composer.endNode()
            }
        }
        // Every branch, including the early skip returns, yields Unit.
        return Unit
    }
}
