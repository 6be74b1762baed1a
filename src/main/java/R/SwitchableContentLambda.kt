/*
 * Wraps a composable content lambda in one of six layouts chosen by variant: a padded, aligned
 * box; a weighted, padded, aligned box; a box sized from the primary or the secondary spacing
 * token; a text style provider; or a plain box with container alignment. Each box path starts a
 * node, creates or reuses it, pushes measure policy, locals, key hash and modifier, invokes
 * content with 0, and closes with core.end(true). Variants 0 to 4 gate on core.shouldExecute, and
 * the last variant gates on core.canSkip.
 */
package R

import function.BinaryFunction
import layout.AlignElement
import layout.BoxLayout
import layout.PaddingModifiers
import layout.SizeModifiers
import layout.WeightElement
import modifier.Alignments
import modifier.EmptyModifier
import modifier.ModifierMaterializer
import node.NodeUpdaters
import preconditions.Preconditions
import runtime.Composables
import runtime.Composer
import runtime.ComposerCore
import text.TextStyleValue
import tokens.SpacingTokens
import tokens.TypographyKeys
import util.CollectionUtil

/** Composable wrapper; [variant] picks the layout placed around [content]. */
class SwitchableContentLambda(@JvmField val variant: Int, @JvmField val content: BinaryFunction) : BinaryFunction {
    /**
     * Values 0 through 4 are matched exactly; every other value, negative ones included, takes the
     * else branch.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = first as Composer
                // For example, changed 6 has low bits 2, giving changedFlag false and forceFlag 0,
                // while changed 1 gives true and 1. A false result from shouldExecute skips the
                // whole group.
                val changed = (second as Number).toInt()
                val changedFlag = (changed and 3) != 2
                val forceFlag = changed and 1
                val core = composer as ComposerCore
                if (core.shouldExecute(forceFlag, changedFlag)) {
                    // The chain applies padding from ContentInsets.fullInsets first and then adds
                    // the cross-alignment element.
                    val padded = PaddingModifiers.padding(EmptyModifier.instance, ContentInsets.fullInsets)
                    val alignment = Alignments.crossAlignment
                    val aligned = padded.then(AlignElement(alignment))
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.contentAlignment, false)
                    val keyHash = Composables.currentKeyHash(composer)
                    val locals = core.currentLocals()
                    val materialized = ModifierMaterializer.materialize(composer, aligned)
                    val factory = NodeUpdaters.factory
                    // Emit the box node by hand: create or reuse it, then apply its updaters.
                    core.startNode()
                    // The inserting flag chooses between building a new node from the factory and
                    // reusing one through useNode. In both cases the updaters that follow apply to
                    // that node.
                    if (core.inserting) {
                        core.createNode(factory)
                    } else {
                        core.useNode()
                    }
                    Composables.update(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
                    Composables.update(composer, locals, NodeUpdaters.setLocals)
                    val setKeyHash = NodeUpdaters.setKeyHash
                    // The key-hash updater runs when inserting, or when reusing a node whose
                    // remembered value differs from keyHash. An unchanged hash skips it.
                    if (core.inserting || core.rememberedValue() != keyHash) {
                        CollectionUtil.applyKeyHash(keyHash, core, keyHash, setKeyHash)
                    }
                    Composables.update(composer, materialized, NodeUpdaters.setModifier)
                    // content gets 0 as its change bits and runs after the modifier update but
                    // before core.end(true), so its output nests inside this box.
                    content.invoke(composer, 0)
                    core.end(true)
                } else {
                    core.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = first as Composer
                val changed = (second as Number).toInt()
                val changedFlag = (changed and 3) != 2
                val forceFlag = changed and 1
                val core = composer as ComposerCore
                if (core.shouldExecute(forceFlag, changedFlag)) {
                    // The weight must be above zero. The literal 1.0 passes; a value of zero or
                    // below would reach Preconditions.fail.
                    if (!(1.0f > 0.0)) {
                        Preconditions.fail("invalid weight; must be greater than zero")
                    }
                    // This chain starts from WeightElement(1.0f, false) instead of the empty
                    // modifier, then adds weightedInsets padding and cross alignment.
                    val padded = PaddingModifiers.padding(WeightElement(1.0f, false), ContentInsets.weightedInsets)
                    val alignment = Alignments.crossAlignment
                    val aligned = padded.then(AlignElement(alignment))
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.contentAlignment, false)
                    val keyHash = Composables.currentKeyHash(composer)
                    val locals = core.currentLocals()
                    val materialized = ModifierMaterializer.materialize(composer, aligned)
                    val factory = NodeUpdaters.factory
                    core.startNode()
                    if (core.inserting) {
                        core.createNode(factory)
                    } else {
                        core.useNode()
                    }
                    Composables.update(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
                    Composables.update(composer, locals, NodeUpdaters.setLocals)
                    val setKeyHash = NodeUpdaters.setKeyHash
                    if (core.inserting || core.rememberedValue() != keyHash) {
                        CollectionUtil.applyKeyHash(keyHash, core, keyHash, setKeyHash)
                    }
                    Composables.update(composer, materialized, NodeUpdaters.setModifier)
                    content.invoke(composer, 0)
                    core.end(true)
                } else {
                    core.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = first as Composer
                val changed = (second as Number).toInt()
                val changedFlag = (changed and 3) != 2
                val forceFlag = changed and 1
                val core = composer as ComposerCore
                if (core.shouldExecute(forceFlag, changedFlag)) {
                    // Builds the same box as variant 0, but sizes it through sizeWithDefaults from
                    // SpacingTokens.primarySize with 0.0f and 2, and adds no padding or alignment
                    // element.
                    val sized = SizeModifiers.sizeWithDefaults(EmptyModifier.instance, SpacingTokens.primarySize, 0.0f, 2)
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.contentAlignment, false)
                    val keyHash = Composables.currentKeyHash(composer)
                    val locals = core.currentLocals()
                    val materialized = ModifierMaterializer.materialize(composer, sized)
                    val factory = NodeUpdaters.factory
                    core.startNode()
                    if (core.inserting) {
                        core.createNode(factory)
                    } else {
                        core.useNode()
                    }
                    Composables.update(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
                    Composables.update(composer, locals, NodeUpdaters.setLocals)
                    val setKeyHash = NodeUpdaters.setKeyHash
                    if (core.inserting || core.rememberedValue() != keyHash) {
                        CollectionUtil.applyKeyHash(keyHash, core, keyHash, setKeyHash)
                    }
                    Composables.update(composer, materialized, NodeUpdaters.setModifier)
                    content.invoke(composer, 0)
                    core.end(true)
                } else {
                    core.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = first as Composer
                val changed = (second as Number).toInt()
                val changedFlag = (changed and 3) != 2
                val forceFlag = changed and 1
                val core = composer as ComposerCore
                if (core.shouldExecute(forceFlag, changedFlag)) {
                    // Differs from variant 2 only in using SpacingTokens.secondarySize.
                    val sized = SizeModifiers.sizeWithDefaults(EmptyModifier.instance, SpacingTokens.secondarySize, 0.0f, 2)
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.contentAlignment, false)
                    val keyHash = Composables.currentKeyHash(composer)
                    val locals = core.currentLocals()
                    val materialized = ModifierMaterializer.materialize(composer, sized)
                    val factory = NodeUpdaters.factory
                    core.startNode()
                    if (core.inserting) {
                        core.createNode(factory)
                    } else {
                        core.useNode()
                    }
                    Composables.update(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
                    Composables.update(composer, locals, NodeUpdaters.setLocals)
                    val setKeyHash = NodeUpdaters.setKeyHash
                    if (core.inserting || core.rememberedValue() != keyHash) {
                        CollectionUtil.applyKeyHash(keyHash, core, keyHash, setKeyHash)
                    }
                    Composables.update(composer, materialized, NodeUpdaters.setModifier)
                    content.invoke(composer, 0)
                    core.end(true)
                } else {
                    core.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = first as Composer
                val changed = (second as Number).toInt()
                val changedFlag = (changed and 3) != 2
                val forceFlag = changed and 1
                val core = composer as ComposerCore
                if (core.shouldExecute(forceFlag, changedFlag)) {
                    // Emits no box of its own. It resolves the content style through
                    // TypographyResolver, copies it with copyWithDefaults and the arguments shown,
                    // and passes that style and content to TextStyleProvider.provide.
                    TextStyleProvider.provide(
                        TextStyleValue.copyWithDefaults(
                            TypographyResolver.resolve(TypographyKeys.contentStyle, composer),
                            0L, 0L, null, null, 0L, 0L, null, 16744447
                        ),
                        content,
                        composer,
                        0
                    )
                } else {
                    core.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = first as Composer
                // Because && short-circuits, canSkip is consulted only when the low two bits of
                // second equal 2.
                if (((second as Number).toInt() and 3) == 2 && (composer as ComposerCore).canSkip()) {
                    composer.skipToGroupEnd()
                } else {
                    val alignment = Alignments.containerAlignment
                    val modifier = EmptyModifier.instance
                    val measurePolicy = BoxLayout.measurePolicy(alignment, false)
                    val core = composer as ComposerCore
                    // This path takes the key hash from compositeKeyHash.hashCode(). Unlike
                    // variants 0 to 3, it pushes that hash and runs initNode on every execution.
                    val keyHash = core.compositeKeyHash.hashCode()
                    val locals = core.currentLocals()
                    // The empty modifier is materialized unchanged, so the box's layout comes only
                    // from the container alignment in its measure policy.
                    val materialized = ModifierMaterializer.materialize(composer, modifier)
                    val factory = NodeUpdaters.factory
                    core.startNode()
                    if (core.inserting) {
                        core.createNode(factory)
                    } else {
                        core.useNode()
                    }
                    Composables.update(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
                    Composables.update(composer, locals, NodeUpdaters.setLocals)
                    Composables.update(composer, keyHash, NodeUpdaters.setKeyHash)
                    Composables.invokeUpdate(composer, NodeUpdaters.initNode)
                    Composables.update(composer, materialized, NodeUpdaters.setModifier)
                    // content runs after every updater and before core.end(true), so it emits
                    // inside this plain box.
                    content.invoke(composer, 0)
                    core.end(true)
                }
                return Unit
            }
        }
    }
}
