/*
 * Emits a composable box in one of two forms, chosen by the constructor. With a content lambda, it
 * sizes a box from progress and runs the lambda inside it. With a HoldState, it fills the parent
 * under the tag "alert.progress" and draws an inner bar: progress sets the bar's width fraction,
 * and the state's finish and phase set its color. Both paths start a node, create it when
 * inserting or reuse it otherwise, push their updaters, emit children, and close with
 * core.end(true).
 */
package R

import background.BackgroundModifiers
import color.ColorUtils
import color.Shapes
import errors.UnmatchedBranchException
import function.BinaryFunction
import app.exit.HoldColors
import app.exit.HoldState
import lambda.ComposableLambda
import layout.BoxLayout
import layout.ScopeModifiers
import layout.SizeModifiers
import modifier.Alignments
import modifier.EmptyModifier
import modifier.ModifierMaterializer
import node.NodeUpdaters
import ranges.RangeUtils
import runtime.Composables
import runtime.Composer
import runtime.ComposerCore
import semantics.TagModifiers
import tokens.SizeTokens
import util.CollectionUtil

/**
 * Composable body with two forms: variant 0 wraps [payload] content in a sized box,
 * variant 1 draws the alert progress bar for a [HoldState].
 */
class AlertProgressLambda : BinaryFunction {
    /**
     * Set to 1 by the HoldState constructor and to 0 by the content constructor. invoke sends
     * every value other than 0 down the HoldState path.
     */
    @JvmField val variant: Int
    @JvmField val progress: Float
    /**
     * Holds a ComposableLambda when variant is 0 and a HoldState otherwise. invoke casts it by
     * variant, so a mismatched pair fails the cast.
     */
    @JvmField val payload: Any

    constructor(progress: Float, state: HoldState) {
        variant = 1
        this.progress = progress
        payload = state
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        val payload = payload
        val progress = progress
        val modifier = EmptyModifier.instance
        when (variant) {
            0 -> {
                val composer = first as Composer
                // The low two bits of second decide whether to run. For example, changed 2 gives
                // changedFlag false and forceFlag 0, while changed 3 gives true and 1. Both flags
                // go to core.shouldExecute; a false result skips the whole group.
                val changed = (second as Number).toInt()
                val changedFlag = (3 and changed) != 2
                val forceFlag = changed and 1
                val core = composer as ComposerCore
                if (core.shouldExecute(forceFlag, changedFlag)) {
                    // Here progress is a size argument passed with SizeTokens.standard, not a
                    // fraction.
                    val sized = SizeModifiers.size(modifier, progress, SizeTokens.standard)
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.containerAlignment, false)
                    val keyHash = Composables.currentKeyHash(composer)
                    val locals = core.currentLocals()
                    val materialized = ModifierMaterializer.materialize(composer, sized)
                    val factory = NodeUpdaters.factory
                    // Emit the box node by hand: create or reuse it, then apply its updaters.
                    core.startNode()
                    if (core.inserting) {
                        core.createNode(factory)
                    } else {
                        core.useNode()
                    }
                    Composables.update(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
                    Composables.update(composer, locals, NodeUpdaters.setLocals)
                    val setKeyHash = NodeUpdaters.setKeyHash
                    // When the node is reused and the remembered value already equals keyHash, the
                    // key-hash updater is not applied again.
                    if (core.inserting || core.rememberedValue() != keyHash) {
                        CollectionUtil.applyKeyHash(keyHash, core, keyHash, setKeyHash)
                    }
                    Composables.update(composer, materialized, NodeUpdaters.setModifier)
                    (payload as ComposableLambda).invoke(composer, 0)
                    core.end(true)
                } else {
                    core.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = first as Composer
                // The bar is skipped only when the low two bits of second equal 2 and
                // core.canSkip() is also true.
                if (((second as Number).toInt() and 3) == 2) {
                    val core = composer as ComposerCore
                    if (core.canSkip()) {
                        core.skipToGroupEnd()
                        return Unit
                    }
                }
                val tagged = TagModifiers.withTag(ScopeModifiers.instance.fillParent(), "alert.progress")
                val measurePolicy = BoxLayout.measurePolicy(Alignments.contentAlignment, false)
                val core = composer as ComposerCore
                val keyHash = core.compositeKeyHash.hashCode()
                val locals = core.currentLocals()
                val materialized = ModifierMaterializer.materialize(composer, tagged)
                val factory = NodeUpdaters.factory
                core.startNode()
                if (core.inserting) {
                    core.createNode(factory)
                } else {
                    core.useNode()
                }
                Composables.update(composer, measurePolicy, NodeUpdaters.setMeasurePolicy)
                Composables.update(composer, locals, NodeUpdaters.setLocals)
                // Unlike variant 0, this path pushes the key hash and runs initNode on every
                // execution, without comparing it to a remembered value.
                Composables.update(composer, keyHash, NodeUpdaters.setKeyHash)
                Composables.invokeUpdate(composer, NodeUpdaters.initNode)
                Composables.update(composer, materialized, NodeUpdaters.setModifier)
                var alpha = 0.0f
                // progress passes through RangeUtils.clamp with bounds 0 and 1 before it becomes
                // the fill fraction.
                val fill = TagModifiers.withTag(
                    SizeModifiers.fillFraction(modifier, RangeUtils.clamp(progress, 0.0f, 1.0f)).then(SizeModifiers.fillModifier),
                    "alert.progressFill"
                )
                val stability = HoldColors.stability
                val state = payload as HoldState
                val fillColor: Long
                // A finished state whose tracker has stopped uses completeColor whatever its
                // phase. Otherwise the phase sets the alpha applied to barColor.
                if (state.isFinished() && !state.tracker.isRunning()) {
                    fillColor = HoldColors.completeColor
                } else {
                    val phase = state.phase
                    // The bar alpha depends on the current press phase.
                    when (phase.ordinal) {
                        0 -> {}
                        1 -> alpha = RangeUtils.clamp(1.0f, 0.0f, 1.0f) * 0.85f
                        2 -> alpha = 0.85f
                        3, 4 -> {}
                        else -> throw UnmatchedBranchException(0)
                    }
                    fillColor = ColorUtils.withAlpha(alpha, HoldColors.barColor)
                }
                BoxLayout.box(BackgroundModifiers.background(fill, fillColor, Shapes.rectangle), composer, 0)
                core.end(true)
                return Unit
            }
        }
    }

    constructor(progress: Float, content: ComposableLambda) {
        variant = 0
        val defaultSize = SizeTokens.standard
        this.progress = progress
        payload = content
    }
}
