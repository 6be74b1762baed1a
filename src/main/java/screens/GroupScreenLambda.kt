/*
 * Provides the composable bodies for a group-paging screen as one three-argument function object,
 * choosing its body by the integer `kind` and reading its captured data from `payload`. Each
 * branch casts `b` to the compose context and, when used as composable content, reads `c` as the
 * change-flag integer that decides whether the group runs or skips. Two branches return values
 * instead of `Unit`: `kind` 5 returns a modifier with an animated scale and alpha, and `kind` 9
 * returns a translated button label. The other branches emit UI such as a tinted slot, action
 * icons, a retry button, a changelog header, the broadcast-or-hunting mode selector, a settings
 * list item and a label row with a trailing icon.
 */
package screens

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable

import app.quabedex.models.GroupMode
import app.quabedex.models.PageDelivery

import animation.TransitionAnimations
import animation.TransitionState

import checks.InlineChecks

import components.ContentFrames
import components.IconViews
import components.ListItems
import components.MotionSchemes
import components.SelectorChips
import components.SelectorDefaults
import components.TextLabels
import components.ThemeColorLocals
import components.ThemeColors
import components.TypographyLocals
import components.TypographySet

import composables.ComposableContent

import fonts.FontWeights

import graphics.ColorValue
import graphics.LayerModifiers

import helpers.UiHelpers

import icons.IconSet

import app.quabedex.ui.PageCardComposables
import lambdas.SettingsLambdas
import app.quabedex.ui.ThemedLambdas
import app.quabedex.ui.ToggleAction

import layout.Arrangements
import layout.RowPolicies
import layout.SizeModifiers
import layout.Spacing
import layout.WeightElement

import localization.Localization

import modifiers.Alignments
import modifiers.EmptyModifier
import modifiers.ModifierMaterializer
import modifiers.UiModifier

import motion.MotionToken

import nodes.NodeSetters

import palette.Palette

import runtime.ComposeContext
import runtime.ComposeContextImpl
import runtime.ComposeMarkers
import runtime.IntStateHolder
import runtime.NodeUpdater
import runtime.SnapshotIntState

import slots.TintSlot

import vectors.VectorImage

import widgets.ButtonDimens
import app.exit.Buttons
import app.exit.PermissionSettingsLambda
import widgets.SyncError

/**
 * One class serves many call sites: `kind` selects the branch of `invoke` and fixes the type that
 * `payload` must have (a tint slot, drawable, remote action, composable lambda, transition, error,
 * click callback, int state holder, group mode, context or nullable pair). A `kind` that doesn't
 * match the cast in its branch fails with a class cast exception at the first read of `payload`.
 */
class GroupScreenLambda(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(a: Any?, b: Any?, c: Any?): Any? {
        // Any `kind` above 10, or any negative one, falls into the `else` branch, so that branch
        // also acts as the default.
        return when (kind) {
            0 -> {
                val pad = (a as ColorValue).value
                val composer = b as ComposeContext
                var v = (c as Number).toInt()
                // When neither bit of mask 6 is set, the caller gave no change information for the
                // color, so the composer is asked directly and 4 (changed) or 2 (unchanged) is
                // merged into the flags.
                if (v and 6 == 0) {
                    v = v or if ((composer as ComposeContextImpl).changed(pad)) 4 else 2
                }
                val impl = composer as ComposeContextImpl
                if (impl.shouldExecute(v and 1, v and 19 != 18)) {
                    // Shifting the flags left by 3 and masking with 112 moves the color's change
                    // bits into the slot the callee reads. For example, with v = 4 after the check
                    // above, 4 shl 3 = 32 and 32 and 112 = 32; with v = 2 the callee receives 16.
                    TintedContent.render((payload as TintSlot).content, pad, composer, v shl 3 and 112)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }

            1 -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                val impl = composer as ComposeContextImpl
                // Branches 1 to 4 share one pattern: `shouldExecute` gets the low flag bit and
                // whether the flags masked with 17 differ from 16, and only a true answer runs the
                // body.
                if (impl.shouldExecute(v and 1, v and 17 != 16)) {
                    ActionIcons.drawableIcon(payload as Drawable, composer, 48)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }

            2 -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                val impl = composer as ComposeContextImpl
                if (impl.shouldExecute(v and 1, v and 17 != 16)) {
                    ActionIcons.remoteIcon((payload as RemoteAction).icon, composer, 48)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }

            3 -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                val impl = composer as ComposeContextImpl
                if (impl.shouldExecute(v and 1, v and 17 != 16)) {
                    (payload as (ComposeContext, Int) -> Unit)(composer, 0)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }

            4 -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                val impl = composer as ComposeContextImpl
                if (impl.shouldExecute(v and 1, v and 17 != 16)) {
                    ContentFrames.frame(payload as ComposableContent, composer, 0)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }

            5 -> {
                // Here `a` is the incoming modifier rather than a color; the branch wraps it and
                // returns the wrapped modifier, so the caller must use the return value.
                val state = a as UiModifier
                val composer = b as ComposeContext
                // This branch never reads `c` and has no skip path: it always starts and ends its
                // outer group and returns a fresh modifier.
                val impl = composer as ComposeContextImpl
                impl.startReplaceableGroup(-1498516085)
                val spatialSpec = MotionSchemes.spec(MotionToken.FastSpatial, impl)
                val effectsSpec = MotionSchemes.spec(MotionToken.FastEffects, impl)
                val converter = TransitionAnimations.floatConverter
                val transition = payload as TransitionState
                // Start and target values are read separately so the animation runs from the
                // current visibility to the target one; when both are equal the start and end
                // values match.
                val visible = transition.currentState() as Boolean
                impl.startReplaceableGroup(-1553362193)
                // Hidden content sits at 0.8 scale and visible content at 1.0, so showing grows
                // the content from 80% to full size.
                val fromScale = if (visible) 1.0f else 0.8f
                impl.end(false)
                val target = transition.targetState
                val targetVisible = target.value as Boolean
                impl.startReplaceableGroup(-1553362193)
                val toScale = if (targetVisible) 1.0f else 0.8f
                impl.end(false)
                // Each start/end pair of replaceable groups around the value picks must stay
                // balanced; removing one `end(false)` would leave the composer's group stack out
                // of step for everything that follows.
                transition.segment()
                impl.startReplaceableGroup(386845748)
                impl.end(false)
                // The scale uses the fast spatial spec while the alpha below uses the fast effects
                // spec, so size and fade can move at different speeds on the same transition.
                val scale = TransitionAnimations.animate(transition, fromScale, toScale, spatialSpec, converter, impl, 196608)
                val shown = transition.currentState() as Boolean
                impl.startReplaceableGroup(2073045083)
                // Alpha runs between 0.0 and 1.0, so a hidden state is fully transparent while the
                // scale stays at 0.8.
                val fromAlpha = if (shown) 1.0f else 0.0f
                impl.end(false)
                val targetShown = target.value as Boolean
                impl.startReplaceableGroup(2073045083)
                val toAlpha = if (targetShown) 1.0f else 0.0f
                impl.end(false)
                transition.segment()
                impl.startReplaceableGroup(-281714272)
                impl.end(false)
                val alpha = TransitionAnimations.animate(transition, fromAlpha, toAlpha, effectsSpec, converter, impl, 196608)
                // The one animated scale value is passed for both the horizontal and vertical
                // scale, so the content shrinks and grows evenly.
                val result = LayerModifiers.graphicsLayer(
                    state,
                    (scale.animatedState.value as Number).toFloat(),
                    (scale.animatedState.value as Number).toFloat(),
                    (alpha.animatedState.value as Number).toFloat(),
                    0.0f,
                    null,
                    131064,
                )
                // Closes the outer group opened at the top of this branch, after all inner groups
                // have ended.
                impl.end(false)
                result
            }

            6 -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                // In branches 6, 7, 8, 10 and the default, the body is skipped only when the flags
                // masked with 17 equal 16 and the composer reports it is skipping; otherwise the
                // full body runs.
                if (v and 17 == 16) {
                    val impl = composer as ComposeContextImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val icon = IconSet.retry()
                // The retry icon comes first and the label follows with a leading gap of
                // `ButtonDimens.iconGap`, so the pair reads icon-then-text inside the button.
                IconViews.icon(icon, null, SizeModifiers.size(EmptyModifier, ButtonDimens.iconSize), 0L, composer, 432, 8)
                TextLabels.text(
                    Localization.translate(
                        if ((payload as SyncError).code == "group_roster_incomplete") "Continue syncing" else "Try Again",
                        composer,
                    ),
                    Spacing.padding(EmptyModifier, ButtonDimens.iconGap, 0.0f, 0.0f, 0.0f, 14),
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
                    48,
                    0,
                    262140,
                )
                Unit
            }

            7 -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                if (v and 17 == 16) {
                    val impl = composer as ComposeContextImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The row fills the width so the weighted title below takes up all the space left
                // after the trailing icon button.
                val mod = SizeModifiers.fillMaxWidth(EmptyModifier, 1.0f)
                val rowPolicy = RowPolicies.measurePolicy(Arrangements.start, Alignments.centerVertically, composer, 48)
                val impl = composer as ComposeContextImpl
                val keyHash = impl.currentCompositeKeyHash.hashCode()
                val local = impl.currentCompositionLocalScope()
                val content = ModifierMaterializer.materialize(composer, mod)
                val factory = NodeSetters.factory
                // Emit the row layout node
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                NodeUpdater.set(composer, rowPolicy, NodeSetters.setPolicy)
                NodeUpdater.set(composer, local, NodeSetters.setLocals)
                NodeUpdater.set(composer, keyHash, NodeSetters.setKeyHash)
                // The key hash is reconciled only after the policy, locals and hash have been set,
                // so the node sees all three before its modifier is applied.
                NodeUpdater.reconcileKeyHash(composer, NodeSetters.applyKeyHash)
                NodeUpdater.set(composer, content, NodeSetters.setModifier)
                val title = Localization.translate("Changelog", composer)
                if (!(1.0f > 0.0)) {
                    InlineChecks.fail("invalid weight; must be greater than zero")
                }
                // A weight of 1.0 with fill set to true makes the title take all the row width the
                // button leaves free.
                val titleMod = WeightElement(1.0f, true)
                val titleStyle = (impl.consume(TypographyLocals.local) as TypographySet).sectionTitle
                TextLabels.text(
                    title,
                    titleMod,
                    0L,
                    0L,
                    null,
                    FontWeights.titleWeight,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    titleStyle,
                    composer,
                    1572864,
                    0,
                    131004,
                )
                // The payload is the click callback for the trailing icon button; its icon comes
                // from the shared button content lambda.
                Buttons.iconButton(payload as () -> Unit, null, false, null, ThemedLambdas.buttonContent, composer, 196608, 30)
                // `end(true)` closes the node group opened by `startReusableNode`, so the title
                // and button become that row's children.
                impl.end(true)
                Unit
            }

            8 -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                if (v and 17 == 16) {
                    val impl = composer as ComposeContextImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val title = Localization.translate("Mode", composer)
                val typographyLocal = TypographyLocals.local
                val impl = composer as ComposeContextImpl
                // The "Mode" heading uses the label style and the theme's secondary text color.
                val titleStyle = (impl.consume(typographyLocal) as TypographySet).label
                val colorLocal = ThemeColorLocals.local
                TextLabels.text(
                    title,
                    null,
                    (impl.consume(colorLocal) as ThemeColors).secondaryText,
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
                    titleStyle,
                    impl,
                    0,
                    0,
                    131066,
                )
                val gap = 8f
                Spacing.spacer(impl, SizeModifiers.height(EmptyModifier, gap))
                val row = SizeModifiers.fillMaxWidth(EmptyModifier, 1.0f)
                // The two chips are spaced by the same 8 gap used for the spacer above them.
                val rowPolicy = RowPolicies.measurePolicy(Arrangements.spacedBy(gap), Alignments.top, impl, 6)
                val keyHash = impl.currentCompositeKeyHash.hashCode()
                val local = impl.currentCompositionLocalScope()
                val content = ModifierMaterializer.materialize(impl, row)
                val factory = NodeSetters.factory
                // Emit the row holding the two mode selectors
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                NodeUpdater.set(impl, rowPolicy, NodeSetters.setPolicy)
                NodeUpdater.set(impl, local, NodeSetters.setLocals)
                NodeUpdater.set(impl, keyHash, NodeSetters.setKeyHash)
                NodeUpdater.reconcileKeyHash(impl, NodeSetters.applyKeyHash)
                NodeUpdater.set(impl, content, NodeSetters.setModifier)
                // The payload holds the selected mode as an int: 0 marks broadcast as selected and
                // 1 marks hunting.
                val modeHolder = payload as IntStateHolder
                val mode = modeHolder as SnapshotIntState
                // A mode other than 0 or 1 leaves both chips unselected.
                val broadcastSelected = mode.readInt() == 0
                impl.startReplaceableGroup(5004770)
                // The toggle action is created once, on first composition when the slot still
                // holds the empty marker, then reused on later recompositions so the chip doesn't
                // get a new callback each time.
                var broadcastAction = impl.rememberedValue()
                if (broadcastAction === ComposeMarkers.empty) {
                    // The broadcast chip's action is built with 3 and the hunting chip's action
                    // below with 4, both over the same holder.
                    broadcastAction = ToggleAction(modeHolder, 3)
                    impl.updateRememberedValue(broadcastAction)
                }
                val onBroadcast = broadcastAction as () -> Unit
                impl.end(false)
                val broadcastLabel = PageCardComposables.broadcastLabel
                if (!(1.0f > 0.0)) {
                    InlineChecks.fail("invalid weight; must be greater than zero")
                }
                val broadcastWeight = WeightElement(1.0f, true)
                val accent = Palette.accent
                val neutral = ColorValue.unspecified
                // Both chips use the accent color for their selected state and an unspecified
                // color for the other, and both carry weight 1.0, so they split the row width
                // equally.
                SelectorChips.chip(
                    broadcastSelected,
                    onBroadcast,
                    broadcastLabel,
                    broadcastWeight,
                    false,
                    null,
                    SelectorDefaults.colors(accent, neutral, impl),
                    null,
                    null,
                    impl,
                    432,
                    3824,
                )
                val huntingSelected = mode.readInt() == 1
                // This uses the same group key as the broadcast remember group; each one is opened
                // and closed in turn, so the two remembered slots stay separate by position.
                impl.startReplaceableGroup(5004770)
                var huntingAction = impl.rememberedValue()
                if (huntingAction === ComposeMarkers.empty) {
                    huntingAction = ToggleAction(modeHolder, 4)
                    impl.updateRememberedValue(huntingAction)
                }
                val onHunting = huntingAction as () -> Unit
                impl.end(false)
                val huntingLabel = PageCardComposables.huntingLabel
                if (!(1.0f > 0.0)) {
                    InlineChecks.fail("invalid weight; must be greater than zero")
                }
                SelectorChips.chip(
                    huntingSelected,
                    onHunting,
                    huntingLabel,
                    WeightElement(1.0f, true),
                    false,
                    null,
                    SelectorDefaults.colors(accent, neutral, impl),
                    null,
                    null,
                    impl,
                    432,
                    3824,
                )
                // Closes the row node, so the help text below is placed under the chips and not
                // beside them.
                impl.end(true)
                Spacing.spacer(impl, SizeModifiers.height(EmptyModifier, 4f))
                // The help text depends only on whether the mode is 0: any other value, including
                // out-of-range ones, shows the priority-order text.
                val help = Localization.translate(
                    if (mode.readInt() == 0) {
                        "All members receive the page simultaneously"
                    } else {
                        "Members are called in priority order until one confirms"
                    },
                    impl,
                )
                val helpStyle = (impl.consume(typographyLocal) as TypographySet).caption
                TextLabels.text(
                    help,
                    null,
                    (impl.consume(colorLocal) as ThemeColors).secondaryText,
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
                    helpStyle,
                    impl,
                    0,
                    0,
                    131066,
                )
                // A 16 spacer closes the section, separating it from whatever the caller places
                // next.
                Spacing.spacer(impl, SizeModifiers.height(EmptyModifier, 16f))
                Unit
            }

            9 -> {
                // Here `a` is the delivery method and the branch returns a translated string, so
                // it serves as a label function and not as emitted UI.
                val delivery = a as PageDelivery
                val composer = b as ComposeContext
                val impl = composer as ComposeContextImpl
                impl.startReplaceableGroup(-1268180955)
                val label = Localization.translate(
                    if ((payload as GroupMode) != GroupMode.BROADCAST && delivery != PageDelivery.NOTIFICATION) {
                        "Send Hunting Page"
                    } else {
                        "Send Broadcast"
                    },
                    impl,
                )
                impl.end(false)
                label
            }

            10 -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                if (v and 17 == 16) {
                    val impl = composer as ComposeContextImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val impl = composer as ComposeContextImpl
                impl.startReplaceableGroup(5004770)
                val context = payload as Context
                // The remembered action is rebuilt when the composer reports a different context
                // instance as well as on first composition, so the click always opens settings
                // with the current context.
                val contextChanged = impl.changedInstance(context)
                var remembered = impl.rememberedValue()
                if (contextChanged || remembered === ComposeMarkers.empty) {
                    remembered = PermissionSettingsLambda(context, 2)
                    impl.updateRememberedValue(remembered)
                }
                val action = remembered as () -> Unit
                impl.end(false)
                // The whole list item is clickable and runs the remembered action.
                val itemModifier = UiHelpers.clickable(EmptyModifier, false, false, null, action, 7)
                // Title and leading icon come from shared settings lambdas; only the modifier and
                // click action depend on this payload.
                ListItems.listItem(
                    SettingsLambdas.title,
                    itemModifier,
                    null,
                    null,
                    SettingsLambdas.leadingIcon,
                    null,
                    0.0f,
                    0.0f,
                    impl,
                    196614,
                    476,
                )
                Unit
            }

            else -> {
                val composer = b as ComposeContext
                val v = (c as Number).toInt()
                if (v and 17 == 16) {
                    val impl = composer as ComposeContextImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Label and icon sit in a row spaced by 4, with no extra modifier on the row
                // itself.
                val rowPolicy = RowPolicies.measurePolicy(Arrangements.spacedBy(4f), Alignments.top, composer, 6)
                val impl = composer as ComposeContextImpl
                val keyHash = impl.currentCompositeKeyHash.hashCode()
                val local = impl.currentCompositionLocalScope()
                val content = ModifierMaterializer.materialize(composer, EmptyModifier)
                val factory = NodeSetters.factory
                // Emit the row holding the label and its trailing icon
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                NodeUpdater.set(composer, rowPolicy, NodeSetters.setPolicy)
                NodeUpdater.set(composer, local, NodeSetters.setLocals)
                NodeUpdater.set(composer, keyHash, NodeSetters.setKeyHash)
                NodeUpdater.reconcileKeyHash(composer, NodeSetters.applyKeyHash)
                NodeUpdater.set(composer, content, NodeSetters.setModifier)
                // The payload may be null, and so may its icon. A null pair gives an empty label
                // and the fallback icon, and a pair with a null second item keeps its text but
                // also uses the fallback icon.
                val group = payload as Pair<String, VectorImage?>?
                TextLabels.text(
                    if (group != null) group.first else "",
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
                    (impl.consume(TypographyLocals.local) as TypographySet).buttonText,
                    composer,
                    0,
                    0,
                    131070,
                )
                val icon = group?.second ?: UiHelpers.fallbackIcon()
                // The trailing icon is fixed at 14 in size, whether it comes from the pair or is
                // the fallback.
                IconViews.icon(icon, null, SizeModifiers.size(EmptyModifier, 14f), 0L, composer, 432, 8)
                // Closes the row node so the text and icon end up as its children.
                impl.end(true)
                Unit
            }
        }
    }
}
