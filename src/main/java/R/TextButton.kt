/*
 * Builds a list-item style row. ActionButtonRow resolves omitted arguments, wraps each present
 * slot with the resolved colors, and draws the result inside a Surface. FiveSlotLayout emits one
 * layout node whose five children go to a remembered multi-content measure policy, and
 * TintedContainer provides a content color and text style to its content. calculateMaxHeight
 * derives a row height from the slot heights, the item type and the constraints. Each composable
 * registers a restart block so it can be recomposed alone with the same arguments.
 */
package R

import composition.ComposableLambdaImpl
import composition.rememberComposableLambda
import constraints.Constraints
import helpers.applyCompositeKeyHash
import lambdas.ColorStyleRestart
import lambdas.IndexedSemantics
import layout.IntrinsicMeasureScope
import layout.MeasurePolicy
import layout.MultiContentMeasurePolicyImpl
import layout.VirtualLayoutContent
import material.ProvideContentColorTextStyle
import node.ComposeUiNode
import restarts.SlotLayoutRestart
import runtime.Composer
import runtime.ComposerImpl
import runtime.Updater
import semantics.semantics
import tokens.ListItemTokens
import tokens.TypographyKeyTokens
import ui.Modifier
import ui.materializeModifier

/**
 * The padding aliases chain back to LargeSpacing, so PaddingDefault, PaddingTight and
 * PaddingCompact all equal 16.
 */
object TextButton {
    const val SmallSpacing = 8f
    const val MediumSpacing = 12f
    const val LargeSpacing = 16f
    const val PaddingDefault = LargeSpacing
    const val PaddingTight = PaddingDefault
    const val PaddingCompact = PaddingTight
}

/**
 * Bits of defaults mark omitted arguments: 2 for modifier, 8 for supporting, 0x10 for leading,
 * 0x20 for trailing and 0x40 for colors. Omitted ones are replaced in the defaults pass by
 * Modifier, null, null, null and ListItemDefaults.colors. For example, defaults = 0x42 replaces
 * only the modifier and the colors. Each checked argument gets a bit pair in dirty: the higher bit
 * when the composer reports a change and the lower bit otherwise, unless changed already carries
 * that pair.
 */
@Suppress("UNCHECKED_CAST")
fun ActionButtonRow(
    headlineContent: (Composer, Int) -> Unit,
    modifier: Modifier?,
    supportingContent: ComposableLambdaImpl?,
    leadingContent: ((Composer, Int) -> Unit)?,
    trailingContent: ((Composer, Int) -> Unit)?,
    colors: ThemeColors?,
    tonalElevation: Float,
    shadowElevation: Float,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(487133126)
    val modifierDefaulted = defaults and 2
    var dirty: Int
    var currentModifier: Modifier?
    if (modifierDefaulted != 0) {
        dirty = changed or 0x30
        currentModifier = modifier
    } else if ((changed and 0x30) == 0) {
        currentModifier = modifier
        // A changed modifier sets 32 and an unchanged one sets 16; when changed already holds bits
        // in 0x30, they are kept as given.
        dirty = (if (composerImpl.changed(modifier)) 32 else 16) or changed
    } else {
        currentModifier = modifier
        dirty = changed
    }
    var dirtyAll = dirty or 0x180
    val supportingDefaulted = defaults and 8
    var currentSupporting: ComposableLambdaImpl?
    if (supportingDefaulted != 0) {
        // 0xd80 is 0xc00 plus 0x180, so the 0x180 bits set just above survive this assignment.
        dirtyAll = dirty or 0xd80
        currentSupporting = supportingContent
    } else if ((changed and 0xc00) == 0) {
        currentSupporting = supportingContent
        dirtyAll = dirtyAll or (if (composerImpl.changedInstance(supportingContent)) 2048 else 1024)
    } else {
        currentSupporting = supportingContent
    }
    val leadingDefaulted = defaults and 0x10
    var currentLeading: ((Composer, Int) -> Unit)?
    if (leadingDefaulted != 0) {
        dirtyAll = dirtyAll or 0x6000
        currentLeading = leadingContent
    } else if ((changed and 0x6000) == 0) {
        currentLeading = leadingContent
        dirtyAll = dirtyAll or (if (composerImpl.changedInstance(leadingContent)) 16384 else 8192)
    } else {
        currentLeading = leadingContent
    }
    val trailingDefaulted = defaults and 0x20
    var currentTrailing: ((Composer, Int) -> Unit)?
    if (trailingDefaulted != 0) {
        dirtyAll = dirtyAll or 0x30000
        currentTrailing = trailingContent
    } else if ((0x30000 and changed) == 0) {
        currentTrailing = trailingContent
        dirtyAll = dirtyAll or (if (composerImpl.changedInstance(trailingContent)) 131072 else 65536)
    } else {
        currentTrailing = trailingContent
    }
    val colorsBits: Int
    var currentColors: ThemeColors?
    if ((defaults and 0x40) == 0) {
        currentColors = colors
        colorsBits = if (composerImpl.changed(colors)) 1048576 else 524288
    } else {
        currentColors = colors
        colorsBits = 524288
    }
    // 0x6c00000 marks both elevation pairs as settled without comparing them; colors add 1048576
    // when changed and 524288 otherwise.
    val dirtyFinal = dirtyAll or colorsBits or 0x6c00000
    var currentTonal = tonalElevation
    var currentShadow = shadowElevation
    // The mask keeps bit 1 and the lower bit of each pair. The body may skip only when the result
    // is not 38347922 (0x2492492), which is the value when every pair holds its unchanged marker
    // and bit 1 is clear.
    if (composerImpl.shouldExecute(dirtyFinal and 1, (0x2492493 and dirtyFinal) != 38347922)) {
        composerImpl.startDefaults()
        // With bit 1 of changed set and the defaults still valid, default resolution is skipped
        // and the arguments are used as passed.
        if ((changed and 1) != 0 && !composerImpl.defaultsInvalid) {
            composerImpl.skipToGroupEnd()
        } else {
            if (modifierDefaulted != 0) {
                currentModifier = Modifier
            }
            if (supportingDefaulted != 0) {
                currentSupporting = null
            }
            if (leadingDefaulted != 0) {
                currentLeading = null
            }
            if (trailingDefaulted != 0) {
                currentTrailing = null
            }
            if ((defaults and 0x40) != 0) {
                // Default colors are read from the current LocalColorScheme, so they follow the
                // theme.
                currentColors = ListItemDefaults.colors(composerImpl.consume(LocalColorScheme) as ColorScheme)
            }
            // Both elevations always take the default value here.
            currentTonal = ListItemDefaults.Elevation
            currentShadow = currentTonal
        }
        composerImpl.endDefaults()
        // Each slot is wrapped with the resolved colors through SlotContent, using index 0 for the
        // headline, 2 for supporting, 1 for leading and 3 for trailing.
        val decoratedHeadline = rememberComposableLambda(629852750, SlotContent(currentColors, headlineContent, 0), composerImpl)
        val decoratedSupporting: ComposableLambdaImpl?
        if (currentSupporting == null) {
            // Null and present slots use adjacent group keys, so switching between them replaces
            // the group instead of reusing the other case's state; the empty group still holds the
            // position.
            composerImpl.startReplaceGroup(-510713870)
            composerImpl.end(false)
            decoratedSupporting = null
        } else {
            composerImpl.startReplaceGroup(-510713869)
            decoratedSupporting = rememberComposableLambda(-1291211644, SlotContent(currentColors, currentSupporting, 2), composerImpl)
            composerImpl.end(false)
        }
        // This group is opened and closed with nothing inside.
        composerImpl.startReplaceGroup(-510395686)
        composerImpl.end(false)
        val decoratedLeading: ComposableLambdaImpl?
        if (currentLeading == null) {
            composerImpl.startReplaceGroup(-510083888)
            composerImpl.end(false)
            decoratedLeading = null
        } else {
            composerImpl.startReplaceGroup(-510083887)
            decoratedLeading = rememberComposableLambda(449548451, SlotContent(currentColors, currentLeading, 1), composerImpl)
            composerImpl.end(false)
        }
        val decoratedTrailing: ComposableLambdaImpl?
        if (currentTrailing == null) {
            composerImpl.startReplaceGroup(-509666659)
            composerImpl.end(false)
            decoratedTrailing = null
        } else {
            composerImpl.startReplaceGroup(-509666658)
            decoratedTrailing = rememberComposableLambda(1946411067, SlotContent(currentColors, currentTrailing, 3), composerImpl)
            composerImpl.end(false)
        }
        // The semantics block has no keys and is created only once.
        var semanticsBlock = composerImpl.rememberedValue()
        if (semanticsBlock === Composer.Empty) {
            semanticsBlock = IndexedSemantics(24)
            composerImpl.updateRememberedValue(semanticsBlock)
        }
        // The semantics merge their descendants, and the caller's modifier is chained after them.
        // currentModifier must be non-null at this point, or the !! throws.
        val surfaceModifier = Modifier.semantics(true, semanticsBlock as (Any?) -> Unit).then(currentModifier!!)
        val shape = shapeFromToken(ListItemTokens.ContainerShape, composerImpl)
        val containerColor = currentColors!!.containerColor
        // Passes null in the position between the headline and supporting slots.
        val layoutContent = rememberComposableLambda(
            1192488737,
            SlotLayoutContent(decoratedLeading, decoratedTrailing, decoratedHeadline, null, decoratedSupporting, 0),
            composerImpl
        )
        // The Surface uses the list container shape, the container and content colors from the
        // resolved colors, and the resolved elevations.
        Surface(surfaceModifier, shape, containerColor, currentColors.contentColor, currentTonal, currentShadow, null, layoutContent, composerImpl, 12804096, 64)
    } else {
        composerImpl.skipToGroupEnd()
    }
    // endRestartGroup returns a scope only when this call can be recomposed on its own; the block
    // reruns the function with the resolved values and the original changed and defaults.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.block = ActionButtonRowRestart(
            headlineContent, currentModifier, currentSupporting, currentLeading, currentTrailing,
            currentColors, currentTonal, currentShadow, changed, defaults
        )
    }
}

/**
 * Emits one layout node whose children come from a list ordered headline, overline, supporting,
 * leading, trailing, so the measure policy receives the slots by position. Only the four nullable
 * slots are compared through changedInstance.
 */
fun FiveSlotLayout(
    leadingContent: ComposableLambdaImpl?,
    trailingContent: ComposableLambdaImpl?,
    headlineContent: ComposableLambdaImpl,
    overlineContent: ComposableLambdaImpl?,
    supportingContent: ComposableLambdaImpl?,
    composer: Composer,
    changed: Int,
) {
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(-61277522)
    val dirty = changed or
        (if (composerImpl.changedInstance(leadingContent)) 4 else 2) or
        (if (composerImpl.changedInstance(trailingContent)) 32 else 16) or
        (if (composerImpl.changedInstance(overlineContent)) 2048 else 1024) or
        (if (composerImpl.changedInstance(supportingContent)) 16384 else 8192)
    // 0x2493 keeps bit 1 and the lower bit of each checked pair, and 9362 is the value when all
    // four pairs read as unchanged.
    if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x2493) != 9362)) {
        // Both policy objects are remembered once without keys, so the same measure policy is
        // reused on every recomposition.
        var rememberedPolicy = composerImpl.rememberedValue()
        if (rememberedPolicy === Composer.Empty) {
            rememberedPolicy = SlotMeasurePolicy()
            composerImpl.updateRememberedValue(rememberedPolicy)
        }
        val slotPolicy = rememberedPolicy as SlotMeasurePolicy
        // Missing slots are filled with empty content so the policy always sees five entries.
        val contents = listOf<Function2<*, *, *>>(
            headlineContent,
            overlineContent ?: EmptySlots.overline,
            supportingContent ?: EmptySlots.supporting,
            leadingContent ?: EmptySlots.leading,
            trailingContent ?: EmptySlots.trailing
        )
        // The combined lambda is built anew each time and composed directly as the node's
        // children.
        val combinedContent = ComposableLambdaImpl(1271844412, VirtualLayoutContent(contents), true)
        var rememberedMeasurePolicy = composerImpl.rememberedValue()
        if (rememberedMeasurePolicy === Composer.Empty) {
            rememberedMeasurePolicy = MultiContentMeasurePolicyImpl(slotPolicy)
            composerImpl.updateRememberedValue(rememberedMeasurePolicy)
        }
        val measurePolicy = rememberedMeasurePolicy as MeasurePolicy
        val keyHash = composerImpl.compositeKeyHashCode.hashCode()
        val localMap = composerImpl.currentCompositionLocalMap
        val materialized = materializeModifier(composerImpl, Modifier)
        val factory = ComposeUiNode.Constructor
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(factory)
        } else {
            composerImpl.useNode()
        }
        Updater.set(composerImpl, measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater.set(composerImpl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
            applyCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
        }
        Updater.set(composerImpl, materialized, ComposeUiNode.SetModifier)
        combinedContent.invoke(composerImpl, 0)
        composerImpl.end(true)
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.block = SlotLayoutRestart(leadingContent, trailingContent, headlineContent, overlineContent, supportingContent, changed)
    }
}

/**
 * Provides color as the content color and the text style resolved from textToken, then composes
 * content inside them.
 */
fun TintedContainer(
    color: Long,
    textToken: TypographyKeyTokens,
    content: (Composer, Int) -> Unit,
    composer: Composer,
    changed: Int,
) {
    val composerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(-285397024)
    val dirty = changed or
        (if (composerImpl.changed(color)) 4 else 2) or
        (if (composerImpl.changedInstance(content)) 256 else 128)
    // The masked bits cover bit 1 and the color and content pairs; a value of 146 means both are
    // unchanged and bit 1 is clear, so the body is skipped.
    if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
        ProvideContentColorTextStyle(color, textStyleFromToken(textToken, composerImpl), content, composerImpl, dirty and 0x38e)
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.block = ColorStyleRestart(color, textToken, content, changed, 1)
    }
}

/** Height for the given slot heights and item type, capped at the maximum height of [constraints]. */
fun calculateMaxHeight(
    scope: IntrinsicMeasureScope,
    leadingHeight: Int,
    trailingHeight: Int,
    headlineHeight: Int,
    overlineHeight: Int,
    supportingHeight: Int,
    itemType: Int,
    verticalPadding: Int,
    constraints: Long,
): Int {
    // An itemType of 1 picks the one-line height and 2 the two-line height; any other value, 0
    // included, picks the three-line height.
    val defaultMinHeight = if (itemType == 1) {
        ListItemTokens.OneLineContainerHeight
    } else if (itemType == 2) {
        ListItemTokens.TwoLineContainerHeight
    } else {
        ListItemTokens.ThreeLineContainerHeight
    }
    // Takes the larger of the floor and the content. The floor is the constraint's minimum or the
    // type's default height in pixels. The content is the tallest of leading, the stacked
    // headline, overline and supporting text, or trailing, plus verticalPadding. For example, a 56
    // px default with leading 40, trailing 24, text 20 + 0 + 16 and padding 16 gives max(56, 40 +
    // 16) = 56.
    val maxHeight = maxOf(
        maxOf(Constraints(constraints).minHeight, scope.roundToPx(defaultMinHeight)),
        maxOf(leadingHeight, maxOf(headlineHeight + overlineHeight + supportingHeight, trailingHeight)) + verticalPadding
    )
    val limit = Constraints(constraints).maxHeight
    // The result is capped at the constraint's maximum height: in the example, a maxHeight of 50
    // returns 50 instead of 56.
    if (maxHeight > limit) {
        return limit
    }
    return maxHeight
}
