/*
 * Emits one of twenty-one UI fragments, picked by caseIndex, each time it is called with a
 * composer and an integer of change flags. Every branch reads the shared state holder and casts
 * its value to what that branch expects: a content lambda, a Boolean busy flag, a String, a count
 * or a ThemeMode. Most branches first test the change flags and skip their whole group when the
 * composer allows it. They then emit spinners, icons, text or text buttons with remembered
 * actions, or build box and row layout nodes. Layout branches follow a fixed order: open a
 * reusable node, set the measure policy, locals, key hash and modifier, emit the children, then
 * end the node.
 */
package R

import app.quabedex.callbacks.AccountIdSupplier
import actions.CallbackCase
import app.quabedex.services.ThemeMode
import buttons.ButtonColorDefaults
import closing.CloseUtil
import app.exit.Buttons
import app.exit.PageSettingsContent
import composables.ComposableLambdas
import foundation.ClickableKt
import functions.Action
import functions.BinaryFunction
import functions.ComposableFunction
import graphics.Color3
import graphics.SolidBrush
import app.feedback.Haptics
import iconlib.IconLibrary
import lang.UnitValue
import layout.BoxKt2
import layout.ColumnKt2
import layout.RowKt2
import layout.SizeModifiers
import node.ArrangementHorizontal
import node.ArrangementKeys
import node.ArrangementVertical
import node.ComposeUiNode
import paths.PathBuilder
import resources.StringResources
import results.ResultUtils
import runtime.Composables
import runtime.Composer
import runtime.ComposerCompanion
import runtime.ComposerImpl
import runtime.ComposerLambda
import runtime.MutableState2
import app.quabedex.ui.CardKeys
import app.quabedex.ui.ComposableSingletons
import screens.DEFAULT_FLAGS
import app.quabedex.ui.DialogStateAction
import screens.HeaderHeight
import app.quabedex.ui.ListComposables
import app.quabedex.ui.PageCardComposables
import app.quabedex.ui.PageSectionComposables
import app.quabedex.ui.ReportKeys
import app.quabedex.ui.ScreenLambdas
import app.quabedex.ui.ScreenLambdasB
import screens.SearchDefaults
import screens.SelectableChip
import app.quabedex.ui.StateResetAction
import screens.initialFlags
import text.HashCombiner
import ui.Alignment
import ui.Modifier2
import ui.ModifierFactory
import util.CollectionUtil
import validation.FixValidator
import vector.ImageVector
import vector.ImageVectorBuilder
import vector.VectorDefaults

/**
 * Each instance is tied to one state holder and one branch index for its whole life. caseIndex
 * never changes after construction, but invoke reads state.value on every call, so a branch always
 * sees the current value. Any index outside 0 to 19 falls through to the final branch.
 */
class ScreenContentLambda2(val state: MutableState2, val caseIndex: Int) : BinaryFunction {
    /**
     * p1 must be the Composer and p2 a Number holding change flags; a value of another type fails
     * at its cast with ClassCastException. Every branch returns the shared Unit value, so callers
     * use this only for what it emits into the composition.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The bare modifier, the composer's empty sentinel and the Unit value are read once here
        // and shared by whichever branch runs.
        val modifier = Modifier2.instance
        val composerEmpty = ComposerCompanion.empty
        val unitValue = UnitValue.instance
        when (caseIndex) {
            // Branch 0 emits a centred box whose click handler is a remembered callback and whose
            // content is the composable stored in state.
            0 -> {
                val composer = p1 as Composer
                val intValue = (p2 as Number).toInt()
                // z is true when the low two bits of the flags are anything but 2. For example,
                // flags 2 give 2 and 3 = 2, so z is false, while flags 3 give 3, so z is true.
                // shouldExecute combines z with bit 0 to decide whether the body must run or may
                // be skipped.
                val z = (intValue and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(intValue and 1, z)) {
                    // The callback is remembered once per slot. On first composition the slot
                    // holds the empty sentinel, so a CallbackCase(27) is created and stored. Later
                    // recompositions get back that same object, which keeps the clickable
                    // modifier's input unchanged between passes.
                    var cached = composerImpl.rememberedValue()
                    if (cached == composerEmpty) {
                        cached = CallbackCase(27)
                        composerImpl.updateRememberedValue(cached)
                    }
                    // The remembered callback becomes the clickable modifier's handler, and the
                    // box measure policy centres the content; both are applied to the node opened
                    // below.
                    val clickable = ClickableKt.clickable(modifier, false, cached as ComposableFunction)
                    val measurePolicy = BoxKt2.boxMeasurePolicy(Alignment.center, false)
                    // The key hash, local map and materialized modifier are collected before the
                    // node opens, because the setters that follow write them onto that node.
                    val groupKey = Composables.currentKeyHash(composer)
                    val recomposeScope = composerImpl.currentCompositionLocalMap()
                    val modifier3 = ModifierFactory.materialize(composer, clickable)
                    ComposeUiNode.companion.javaClass
                    val nodeFactory: ArrangementHorizontal = ArrangementKeys.nodeFactory
                    // A new node is created only while the composer is inserting new content. On
                    // recomposition the existing node is reused, so the setters below update it in
                    // place rather than adding a duplicate.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    // Measure policy and locals are written on every pass. The key hash is written
                    // only when inserting or when the remembered value differs from it, which
                    // saves a redundant write on ordinary recomposition.
                    Composables.set(composer, measurePolicy, ArrangementKeys.setMeasurePolicy)
                    Composables.set(composer, recomposeScope, ArrangementKeys.setLocals)
                    val setMeasurePolicy: ArrangementVertical = ArrangementKeys.setKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != groupKey) {
                        CollectionUtil.updateKeyHash(groupKey, composerImpl, groupKey, setMeasurePolicy)
                    }
                    // The modifier is set last. Then state.value, which must hold a two-argument
                    // composable, is called with this composer and flags 0 to fill the box.
                    // end(true) closes the node opened above, so it has to stay after the content
                    // call.
                    Composables.set(composer, modifier3, ArrangementKeys.setModifier)
                    (state.value as BinaryFunction).invoke(composer, 0)
                    composerImpl.end(true)
                } else {
                    // When shouldExecute says no, the group is skipped and the box emitted earlier
                    // stays as it was.
                    composerImpl.skipToGroupEnd()
                }
                return unitValue
            }
            1 -> {
                val composer = p1 as Composer
                // This skip check is shared by branches 1 through 19 and the final branch. If the
                // low two bits equal 2 and the composer reports it is skipping, the branch jumps
                // to its group end and returns without emitting anything. Flags 6 give 6 and 3 = 2
                // and may skip; flags 7 give 3 and always render.
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val headerHeight = HeaderHeight
                // state.value must be a Boolean here. True shows a 22-unit white circular spinner,
                // and false shows a 28-unit Whiteboard icon. Each outcome sits in its own replace
                // group with its own key, so flipping the flag swaps one subtree for the other
                // instead of mixing their slots.
                if (state.value as Boolean) {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-18744355)
                    ProgressIndicator.circular(SizeModifiers.size(modifier, 22), Color3.white, 2, 0L, 0, 0.0F, composerImpl, 438, 56)
                    composerImpl.end(false)
                } else {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-18607087)
                    // The icon's content description is the Whiteboard string after it passes
                    // through Haptics.localizeComposable.
                    IconComposable.icon(FixValidator.drawIcon(), Haptics.localizeComposable("Whiteboard", composerImpl), SizeModifiers.size(modifier, 28), 0L, composerImpl, 384, 8)
                    composerImpl.end(false)
                }
                return unitValue
            }
            2 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val headerHeight = HeaderHeight
                // Same busy-or-icon switch as branch 1, but the idle state shows the microphone
                // icon with the localized PTT description.
                if (state.value as Boolean) {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-1019802210)
                    ProgressIndicator.circular(SizeModifiers.size(modifier, 22), Color3.white, 2, 0L, 0, 0.0F, composerImpl, 438, 56)
                    composerImpl.end(false)
                } else {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-1019665035)
                    IconComposable.icon(CloseUtil.micIcon(), Haptics.localizeComposable("PTT", composerImpl), SizeModifiers.size(modifier, 28), 0L, composerImpl, 384, 8)
                    composerImpl.end(false)
                }
                return unitValue
            }
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                // The remember sits in its own replace group, and that group is closed before
                // TextButton runs, so the button's slots stay outside it.
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                var cached = composerImpl.rememberedValue()
                // This action is remembered without a key on state. The AccountIdSupplier built on
                // first composition is therefore reused on every later recomposition of this slot,
                // even if a different state holder is passed in.
                if (cached == composerEmpty) {
                    cached = AccountIdSupplier(state, 22)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                // TextButton takes the remembered action as its click handler and ScreenLambda12
                // as its content; the action is the only part bound to state.
                Buttons.TextButton(action, null, false, null, null, ScreenLambdas.ScreenLambda12, composerImpl, 100663302, 254)
                return unitValue
            }
            4 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                var cached = composerImpl.rememberedValue()
                if (cached == composerEmpty) {
                    // Same pattern as branch 3, but with AccountIdSupplier tag 23 and
                    // ScreenLambda16 as the button content.
                    cached = AccountIdSupplier(state, 23)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                Buttons.TextButton(action, null, false, null, null, ScreenLambdas.ScreenLambda16, composerImpl, 100663302, 254)
                return unitValue
            }
            5 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                // Unlike branches 3 and 4, this action is rebuilt whenever composer.changed
                // reports a different state object. A new state holder therefore gets a fresh
                // AccountIdSupplier(26) instead of one bound to the old holder.
                val changed = composerImpl.changed(state)
                var cached = composerImpl.rememberedValue()
                if (changed || cached == composerEmpty) {
                    cached = AccountIdSupplier(state, 26)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                Buttons.TextButton(action, null, false, null, null, ScreenLambdasB.ScreenLambda21, composerImpl, 100663296, 254)
                return unitValue
            }
            6 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val limit = SearchDefaults.limit
                // This is the busy flag again. True gives a 20-unit spinner and false a 24-unit
                // search icon described as Search User, both smaller than the 22 and 28 sizes used
                // in branches 1, 2, 10 and 11.
                if (state.value as Boolean) {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-974325015)
                    ProgressIndicator.circular(SizeModifiers.size(modifier, 20), Color3.white, 2, 0L, 0, 0.0F, composerImpl, 438, 56)
                    composerImpl.end(false)
                } else {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-973992292)
                    IconComposable.icon(ResultUtils.searchIcon(), Haptics.localizeComposable("Search User", composerImpl), SizeModifiers.size(modifier, 24), 0L, composerImpl, 384, 8)
                    composerImpl.end(false)
                }
                return unitValue
            }
            7 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                // Like branch 3, the action is remembered once with no key. Branches 7, 8, 9 and
                // 12 differ only in the StateResetAction tag (0, 7, 8, 18) and in the button
                // content.
                var cached = composerImpl.rememberedValue()
                if (cached == composerEmpty) {
                    cached = StateResetAction(state, 0)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                Buttons.TextButton(action, null, false, null, null, PageSectionComposables.pageSectionAction, composerImpl, 100663302, 254)
                return unitValue
            }
            8 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                var cached = composerImpl.rememberedValue()
                if (cached == composerEmpty) {
                    cached = StateResetAction(state, 7)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                // The content here is ComposableSingletons.lambda7; branch 9 uses lambda11 with
                // tag 8.
                Buttons.TextButton(action, null, false, null, null, ComposableSingletons.lambda7, composerImpl, 100663302, 254)
                return unitValue
            }
            9 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                var cached = composerImpl.rememberedValue()
                if (cached == composerEmpty) {
                    cached = StateResetAction(state, 8)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                Buttons.TextButton(action, null, false, null, null, ComposableSingletons.lambda11, composerImpl, 100663302, 254)
                return unitValue
            }
            10 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val defaultFlags = DEFAULT_FLAGS
                // Renders the same spinner or Whiteboard icon as branch 1, under different
                // replace-group keys.
                if (state.value as Boolean) {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-399586750)
                    ProgressIndicator.circular(SizeModifiers.size(modifier, 22), Color3.white, 2, 0L, 0, 0.0F, composerImpl, 438, 56)
                    composerImpl.end(false)
                } else {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-399441050)
                    IconComposable.icon(FixValidator.drawIcon(), Haptics.localizeComposable("Whiteboard", composerImpl), SizeModifiers.size(modifier, 28), 0L, composerImpl, 384, 8)
                    composerImpl.end(false)
                }
                return unitValue
            }
            11 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val defaultFlags = DEFAULT_FLAGS
                // Renders the same spinner or PTT microphone icon as branch 2, under different
                // replace-group keys.
                if (state.value as Boolean) {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-1236383677)
                    ProgressIndicator.circular(SizeModifiers.size(modifier, 22), Color3.white, 2, 0L, 0, 0.0F, composerImpl, 438, 56)
                    composerImpl.end(false)
                } else {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-1236238070)
                    IconComposable.icon(CloseUtil.micIcon(), Haptics.localizeComposable("PTT", composerImpl), SizeModifiers.size(modifier, 28), 0L, composerImpl, 384, 8)
                    composerImpl.end(false)
                }
                return unitValue
            }
            12 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                var cached = composerImpl.rememberedValue()
                if (cached == composerEmpty) {
                    // StateResetAction tag 18 is remembered once, and
                    // PageCardComposables.pageCardAction fills the button.
                    cached = StateResetAction(state, 18)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                Buttons.TextButton(action, null, false, null, null, PageCardComposables.pageCardAction, composerImpl, 100663302, 254)
                return unitValue
            }
            13 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val flags = initialFlags
                // state.value must be a Boolean. True picks the Enter group name prompt and false
                // the Search or create group prompt, and the chosen string is localized before
                // AlertDialogFn.text draws it. Both outcomes make the same call with only the
                // argument changing, so no separate replace groups are opened.
                AlertDialogFn.text(Haptics.localizeComposable(if (state.value as Boolean) "Enter group name" else "Search or create group", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                return unitValue
            }
            14 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val flags = initialFlags
                // The same Boolean switches the icon: true shows the create-group icon and false
                // the search icon, in both cases with no content description.
                IconComposable.icon(if (state.value as Boolean) IconLibrary.createGroupIcon() else ResultUtils.searchIcon(), null, null, 0L, composer, 48, 12)
                return unitValue
            }
            15 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val flags = initialFlags
                // state.value must be a String. The ColoredButton and its remembered
                // StateResetAction(21) exist only while the length is above zero. For example,
                // "ab" has length 2 and shows the button, while an empty value emits nothing. When
                // the text becomes empty the group leaves the composition and its remembered
                // action goes with it, so later text gets a freshly created action.
                if ((state.value as String).length > 0) {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(5004770)
                    var cached = composerImpl.rememberedValue()
                    if (cached == composerEmpty) {
                        cached = StateResetAction(state, 21)
                        composerImpl.updateRememberedValue(cached)
                    }
                    val action = cached as Action
                    composerImpl.end(false)
                    Buttons.ColoredButton(action, null, false, null, ListComposables.listItemEmpty, composerImpl, 196614, 30)
                }
                return unitValue
            }
            16 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                // Keyed on state like branch 5: a different state object rebuilds
                // StateResetAction(27), and CardKeys.keyTimer is the button content.
                val changed = composerImpl.changed(state)
                var cached = composerImpl.rememberedValue()
                if (changed || cached == composerEmpty) {
                    cached = StateResetAction(state, 27)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                Buttons.TextButton(action, null, false, null, null, CardKeys.keyTimer, composerImpl, 100663296, 254)
                return unitValue
            }
            17 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(5004770)
                var cached = composerImpl.rememberedValue()
                if (cached == composerEmpty) {
                    // DialogStateAction bound to state is remembered once with no key and drives a
                    // TextButton whose content is ReportKeys.keyRank.
                    cached = DialogStateAction(state, 0)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                Buttons.TextButton(action, null, false, null, null, ReportKeys.keyRank, composerImpl, 100663302, 254)
                return unitValue
            }
            18 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                val alignment = Alignment.centerVertically
                // Opens a row with 8-unit spacing and vertically centred children. Unlike branch
                // 0, it writes the key hash every time from the composer's compositeKeyHash, then
                // runs the reconcile step before setting the modifier.
                val boxScope = RowKt2.rowMeasurePolicy(ColumnKt2.spacedBy(8), alignment, composer, 54)
                val composerImpl = composer as ComposerImpl
                val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHash)
                val recomposeScope = composerImpl.currentCompositionLocalMap()
                val modifier3 = ModifierFactory.materialize(composer, modifier)
                ComposeUiNode.companion.javaClass
                val nodeFactory: ArrangementHorizontal = ArrangementKeys.nodeFactory
                composerImpl.startReusableNode()
                // As in branch 0, a node is created only while inserting and is reused otherwise.
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                Composables.set(composer, boxScope, ArrangementKeys.setMeasurePolicy)
                Composables.set(composer, recomposeScope, ArrangementKeys.setLocals)
                Composables.set(composer, hashCode, ArrangementKeys.setKeyHash)
                Composables.reconcile(composer, ArrangementKeys.reconcileCheck)
                Composables.set(composer, modifier3, ArrangementKeys.setModifier)
                // state.value must be a Number, and the badge is emitted only when its Int value
                // is above 0; for example 3 shows it, while 0 or any negative count hides it. The
                // replace group around the condition keeps the slots of the icon that follows in
                // the same place whether or not the badge was emitted.
                composerImpl.startReplaceGroup(-861661388)
                if ((state.value as Number).toInt() > 0) {
                    // The badge content is a composable lambda wrapping PageSettingsContent(state,
                    // 11), so it reads the same state holder as this row.
                    AlertSendFunction.render(null, ButtonColorDefaults.colors, Color3.white, ComposableLambdas.composableLambda(-744097396, PageSettingsContent(state, 11), composer), composer, 3504, 1)
                }
                composerImpl.end(false)
                // The icon tint is the contentColor of the BoardShapes value read from ButtonLocal
                // at this point in the composition. end(true) then closes the row node, so the
                // badge and the icon are its only children.
                IconComposable.icon(IconLibrary.badgedIcon(), null, null, (composerImpl.consume(ButtonLocal.local) as BoardShapes).contentColor, composer, 48, 4)
                composerImpl.end(true)
                return unitValue
            }
            19 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                // Lays out three theme chips in a top-aligned row with 4-unit spacing, using the
                // same node order as branch 18. state.value must be a ThemeMode, and each chip is
                // marked selected only when the mode equals that chip's mode.
                val boxScope = RowKt2.rowMeasurePolicy(ColumnKt2.spacedBy(4), Alignment.top, composer, 6)
                val composerImpl = composer as ComposerImpl
                val hashCode = java.lang.Long.hashCode(composerImpl.compositeKeyHash)
                val recomposeScope = composerImpl.currentCompositionLocalMap()
                val modifier3 = ModifierFactory.materialize(composer, modifier)
                ComposeUiNode.companion.javaClass
                val nodeFactory: ArrangementHorizontal = ArrangementKeys.nodeFactory
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                Composables.set(composer, boxScope, ArrangementKeys.setMeasurePolicy)
                Composables.set(composer, recomposeScope, ArrangementKeys.setLocals)
                Composables.set(composer, hashCode, ArrangementKeys.setKeyHash)
                Composables.reconcile(composer, ArrangementKeys.reconcileCheck)
                Composables.set(composer, modifier3, ArrangementKeys.setModifier)
                // Each chip icon is built lazily. The static field is read first, and the vector
                // is constructed only when it is null and then stored back, so later compositions
                // reuse the same ImageVector instead of rebuilding its paths.
                var sunIcon: ImageVector? = ResultUtils.wbSunny
                if (sunIcon == null) {
                    val builder = ImageVectorBuilder("Filled.WbSunny", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
                    val defaultTint = VectorDefaults.fillType
                    val brush = SolidBrush(Color3.black)
                    // The rays are drawn as small closed shapes on a 24 by 24 grid. Each subpath
                    // starts with moveTo and ends with close, so the shapes stay separate.
                    val path = PathBuilder(1)
                    path.moveTo(6.76F, 4.84F)
                    path.lineToRelative(-1.8F, -1.79F)
                    path.lineToRelative(-1.41F, 1.41F)
                    path.lineToRelative(1.79F, 1.79F)
                    path.lineToRelative(1.42F, -1.41F)
                    path.close()
                    path.moveTo(4.0F, 10.5F)
                    path.lineTo(1.0F, 10.5F)
                    path.verticalLineToRelative(2.0F)
                    path.horizontalLineToRelative(3.0F)
                    path.verticalLineToRelative(-2.0F)
                    path.close()
                    path.moveTo(13.0F, 0.55F)
                    path.horizontalLineToRelative(-2.0F)
                    path.lineTo(11.0F, 3.5F)
                    path.horizontalLineToRelative(2.0F)
                    path.lineTo(13.0F, 0.55F)
                    path.close()
                    path.moveTo(20.45F, 4.46F)
                    path.lineToRelative(-1.41F, -1.41F)
                    path.lineToRelative(-1.79F, 1.79F)
                    path.lineToRelative(1.41F, 1.41F)
                    path.lineToRelative(1.79F, -1.79F)
                    path.close()
                    path.moveTo(17.24F, 18.16F)
                    path.lineToRelative(1.79F, 1.8F)
                    path.lineToRelative(1.41F, -1.41F)
                    path.lineToRelative(-1.8F, -1.79F)
                    path.lineToRelative(-1.4F, 1.4F)
                    path.close()
                    path.moveTo(20.0F, 10.5F)
                    path.verticalLineToRelative(2.0F)
                    path.horizontalLineToRelative(3.0F)
                    path.verticalLineToRelative(-2.0F)
                    path.horizontalLineToRelative(-3.0F)
                    path.close()
                    path.moveTo(12.0F, 5.5F)
                    // The central disc starts at (12, 5.5). One curve goes to (6, 11.5), and three
                    // reflective curves pass through (12, 17.5) and (18, 11.5) and back to the
                    // start, tracing a circle of radius 6 centred at (12, 11.5).
                    path.curveToRelative(-3.31F, 0.0F, -6.0F, 2.69F, -6.0F, 6.0F)
                    path.reflectiveCurveToRelative(2.69F, 6.0F, 6.0F, 6.0F)
                    path.reflectiveCurveToRelative(6.0F, -2.69F, 6.0F, -6.0F)
                    path.reflectiveCurveToRelative(-2.69F, -6.0F, -6.0F, -6.0F)
                    path.close()
                    path.moveTo(11.0F, 22.45F)
                    path.horizontalLineToRelative(2.0F)
                    path.lineTo(13.0F, 19.5F)
                    path.horizontalLineToRelative(-2.0F)
                    path.verticalLineToRelative(2.95F)
                    path.close()
                    path.moveTo(3.55F, 18.54F)
                    path.lineToRelative(1.41F, 1.41F)
                    path.lineToRelative(1.79F, -1.8F)
                    path.lineToRelative(-1.41F, -1.41F)
                    path.lineToRelative(-1.79F, 1.8F)
                    path.close()
                    // The path's nodes are added to the builder with a solid black brush, and the
                    // built vector is cached in ResultUtils.wbSunny for later calls.
                    ImageVectorBuilder.addPath(builder, path.nodes, 0, brush)
                    sunIcon = builder.build()
                    ResultUtils.wbSunny = sunIcon
                }
                val label = Haptics.localizeComposable("Light", composer)
                // selected is true only when the current mode is LIGHT. ComposerLambda(25) is
                // built from a constant alone and captures no state, so it is remembered once and
                // never rebuilt.
                val selected = (state.value as ThemeMode) == ThemeMode.LIGHT
                composerImpl.startReplaceGroup(1849434622)
                var cached = composerImpl.rememberedValue()
                if (cached == composerEmpty) {
                    cached = ComposerLambda(25)
                    composerImpl.updateRememberedValue(cached)
                }
                val action = cached as Action
                composerImpl.end(false)
                SelectableChip(sunIcon, label, selected, action, composer, 3072)
                var nightIcon: ImageVector? = StringResources.nightsStay
                if (nightIcon == null) {
                    // The Dark icon is made of two filled subpaths added one after the other, each
                    // with its own SolidBrush of the same black colour, and the result is cached
                    // in StringResources.nightsStay.
                    val builder = ImageVectorBuilder("Filled.NightsStay", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
                    val defaultTint = VectorDefaults.fillType
                    val b1 = Color3.black
                    val brush = SolidBrush(b1)
                    // The first subpath begins at (11.1, 12.08), and its last curveTo returns to
                    // exactly that point before close.
                    val path = CollectionUtil.startPath(11.1F, 12.08F)
                    path.curveTo(8.77F, 7.57F, 10.6F, 3.6F, 11.63F, 2.01F)
                    path.curveTo(6.27F, 2.2F, 1.98F, 6.59F, 1.98F, 12.0F)
                    path.curveToRelative(0.0F, 0.14F, 0.02F, 0.28F, 0.02F, 0.42F)
                    path.curveTo(2.62F, 12.15F, 3.29F, 12.0F, 4.0F, 12.0F)
                    path.curveToRelative(1.66F, 0.0F, 3.18F, 0.83F, 4.1F, 2.15F)
                    path.curveTo(9.77F, 14.63F, 11.0F, 16.17F, 11.0F, 18.0F)
                    path.curveToRelative(0.0F, 1.52F, -0.87F, 2.83F, -2.12F, 3.51F)
                    path.curveToRelative(0.98F, 0.32F, 2.03F, 0.5F, 3.11F, 0.5F)
                    path.curveToRelative(3.5F, 0.0F, 6.58F, -1.8F, 8.37F, -4.52F)
                    path.curveTo(18.0F, 17.72F, 13.38F, 16.52F, 11.1F, 12.08F)
                    path.close()
                    ImageVectorBuilder.addPath(builder, path.nodes, 0, brush)
                    val brush2 = SolidBrush(b1)
                    val path1 = PathBuilder(1)
                    // The second subpath starts at (7, 16); its last curveTo also ends at (7, 16),
                    // so close joins it without a visible seam.
                    path1.moveTo(7.0F, 16.0F)
                    path1.lineToRelative(-0.18F, 0.0F)
                    path1.curveTo(6.4F, 14.84F, 5.3F, 14.0F, 4.0F, 14.0F)
                    path1.curveToRelative(-1.66F, 0.0F, -3.0F, 1.34F, -3.0F, 3.0F)
                    path1.reflectiveCurveToRelative(1.34F, 3.0F, 3.0F, 3.0F)
                    path1.curveToRelative(0.62F, 0.0F, 2.49F, 0.0F, 3.0F, 0.0F)
                    path1.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F)
                    path1.curveTo(9.0F, 16.9F, 8.1F, 16.0F, 7.0F, 16.0F)
                    path1.close()
                    ImageVectorBuilder.addPath(builder, path1.nodes, 0, brush2)
                    nightIcon = builder.build()
                    StringResources.nightsStay = nightIcon
                }
                val label1 = Haptics.localizeComposable("Dark", composer)
                // The Dark chip is selected only when the mode is DARK. Its ComposerLambda(26) is
                // remembered in a separate replace group so it does not share a slot with the
                // Light chip's action.
                val selected1 = (state.value as ThemeMode) == ThemeMode.DARK
                composerImpl.startReplaceGroup(1849434622)
                var cached1 = composerImpl.rememberedValue()
                if (cached1 == composerEmpty) {
                    cached1 = ComposerLambda(26)
                    composerImpl.updateRememberedValue(cached1)
                }
                val action1 = cached1 as Action
                composerImpl.end(false)
                SelectableChip(nightIcon, label1, selected1, action1, composer, 3072)
                var autoIcon: ImageVector? = StringResources.contrast
                if (autoIcon == null) {
                    val builder = ImageVectorBuilder("Filled.Contrast", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
                    val defaultTint = VectorDefaults.fillType
                    val brush = SolidBrush(Color3.black)
                    // The outer shape is a circle of radius 10 centred at (12, 12). It starts at
                    // (12, 22), curves to (22, 12), and reflective curves pass through (12, 2) and
                    // (2, 12) back to (12, 22).
                    val path = CollectionUtil.startPath(12.0F, 22.0F)
                    path.curveToRelative(5.52F, 0.0F, 10.0F, -4.48F, 10.0F, -10.0F)
                    path.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F)
                    path.reflectiveCurveTo(2.0F, 6.48F, 2.0F, 12.0F)
                    path.reflectiveCurveTo(6.48F, 22.0F, 12.0F, 22.0F)
                    path.close()
                    // The second subpath runs from (13, 4.07) by +7.93 to (20, 12), then by
                    // another +7.93 to (13, 19.93), and verticalLineTo(4.07) closes it back along
                    // x = 13.
                    path.moveTo(13.0F, 4.07F)
                    path.curveToRelative(3.94F, 0.49F, 7.0F, 3.85F, 7.0F, 7.93F)
                    path.reflectiveCurveToRelative(-3.05F, 7.44F, -7.0F, 7.93F)
                    path.verticalLineTo(4.07F)
                    path.close()
                    ImageVectorBuilder.addPath(builder, path.nodes, 0, brush)
                    autoIcon = builder.build()
                    StringResources.contrast = autoIcon
                }
                val label2 = Haptics.localizeComposable("Auto", composer)
                // The Auto chip mirrors the other two, selected only when the mode is AUTO and
                // using ComposerLambda(27).
                val selected2 = (state.value as ThemeMode) == ThemeMode.AUTO
                composerImpl.startReplaceGroup(1849434622)
                var cached2 = composerImpl.rememberedValue()
                if (cached2 == composerEmpty) {
                    cached2 = ComposerLambda(27)
                    composerImpl.updateRememberedValue(cached2)
                }
                val action2 = cached2 as Action
                composerImpl.end(false)
                SelectableChip(autoIcon, label2, selected2, action2, composer, 3072)
                // This end(true) closes the row node opened for this branch, so it must follow the
                // last of the three chips.
                composerImpl.end(true)
                return unitValue
            }
            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.isSkipping()) {
                        composerImpl.skipToGroupEnd()
                        return unitValue
                    }
                }
                // This branch is reached for caseIndex 20 and for any index not matched above.
                // state.value is read as a nullable String. When it is present, the localized
                // thanks message is passed to HashCombiner.concat together with a
                // blank-line-separated ID label and the value itself; when it is null, only the
                // message is shown.
                if ((state.value as String?) != null) {
                    val composerImpl = composer as ComposerImpl
                    // Each outcome has its own replace group, so a value that appears or
                    // disappears swaps the whole text subtree instead of reusing the other
                    // outcome's slots.
                    composerImpl.startReplaceGroup(-1827224080)
                    AlertDialogFn.text(HashCombiner.concat(Haptics.localizeComposable("Thank you! Your feedback has been submitted.", composerImpl), "\n\nTicket ID: ", state.value as String), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142)
                    composerImpl.end(false)
                } else {
                    val composerImpl = composer as ComposerImpl
                    // The null case shows the localized message alone, with the same remaining
                    // AlertDialogFn.text arguments as the branch above.
                    composerImpl.startReplaceGroup(-1827073172)
                    AlertDialogFn.text(Haptics.localizeComposable("Thank you! Your feedback has been submitted.", composerImpl), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142)
                    composerImpl.end(false)
                }
                return unitValue
            }
        }
    }
}
