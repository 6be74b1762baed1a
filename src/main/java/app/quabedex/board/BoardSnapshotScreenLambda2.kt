/*
 * Renders the padded body of a board snapshot screen. It is composable content that receives
 * padding, a composer and change flags. When the snapshot delegate holds a value, the remembered
 * replay of its strokes is drawn on a full-size canvas that reacts to resizes and pointer
 * gestures. A legacy notice is pinned at the top start, and a minimap sits at the bottom end only
 * while the stroke bounds reach outside the visible rectangle. Without a snapshot, an error text
 * or a circular progress indicator appears instead. Scale, offsets and canvas size live in shared
 * state delegates that the remembered handlers write and that each recomposition reads again.
 * Groups and nodes are opened and closed in strictly nested pairs, so any new branch must keep
 * that pairing.
 */
package app.quabedex.board

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import foundation.ArrangementKt
import foundation.BoxKt2
import foundation.ColumnKt
import foundation.PaddingValues
import foundation.SizeModifiers
import geometry.PointerScope
import indicator.ButtonColorDefaults
import layout.LayoutIdGetter
import R.AlertDialogFn
import R.BoardShapes
import R.ButtonLocal
import R.ProgressIndicator
import node.NodeOps
import pointer.PointerInputElement
import resources.StringResources
import runtime.Composables
import runtime.Composer
import runtime.ComposerDefaults
import runtime.ComposerImpl
import runtime.MutableState
import runtime.MutableState2
import ui.Alignment
import ui.Modifier2
import ui.ModifierFactory
import unit.PackedSize

/**
 * Content of the board snapshot screen: the replayed board with its notice and minimap,
 * the error message, or a progress indicator while nothing is loaded yet.
 */
internal class BoardSnapshotScreenLambda2(
    private val snapshotDelegate: MutableState2,
    private val offsetXState: MutableState,
    private val offsetYState: MutableState,
    private val scaleState: MutableState,
    private val scaleDelegate: MutableState2,
    private val offsetXDelegate: MutableState2,
    private val offsetYDelegate: MutableState2,
    private val canvasSizeDelegate: MutableState2,
    private val errorMsgDelegate: MutableState2,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Casts the three untyped arguments to padding, composer and change flags, then forwards them
     * to the typed overload. An argument of the wrong type throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        invoke(p1 as PaddingValues, p2 as Composer, (p3 as Number).toInt())
        return Unit
    }

    /**
     * Reads the snapshot delegate once to choose between the board, error and progress branches.
     * All of these are emitted inside one padded, centred outer box node.
     */
    @Suppress("UNCHECKED_CAST")
    fun invoke(padding: PaddingValues, composer: Composer, changed: Int) {
        var dirty = changed
        // If the caller left these low bits of changed unset, the composer is asked directly. It
        // ORs in 4 when padding differs from the last composition and 2 when it does not.
        if ((changed and 6) == 0) {
            dirty = changed or (if ((composer as ComposerImpl).changed(padding)) 4 else 2)
        }
        // unchanged padding: let the composer skip the whole group
        if ((dirty and 0x13) == 18) {
            val skipping = composer as ComposerImpl
            // The group is skipped only if the composer is also skipping. Otherwise the body runs
            // again even when padding is unchanged.
            if (skipping.isSkipping()) {
                skipping.skipToGroupEnd()
                return
            }
        }
        val rootModifier = Modifier2.instance
        val fillMaxSize = SizeModifiers.fillMaxSize
        val outerModifier = ColumnKt.paddingValues(fillMaxSize, padding)
        val outerAlignment = Alignment.center
        // outer box node holding the padded content
        val outerPolicy = BoxKt2.measurePolicy(outerAlignment, false)
        val impl = composer as ComposerImpl
        val outerHash = impl.compoundKeyHash.hashCode()
        val outerLocals = impl.currentLocals()
        val outerMaterialized = ModifierFactory.materialize(composer, outerModifier)
        val factory = NodeOps.factory
        // On recomposition the existing layout node is reused, and a new one is created only while
        // the composer is inserting. The setters that follow apply the measure policy, locals, key
        // hash, node action and modifier in that order.
        impl.startReusableNode()
        if (impl.inserting) {
            impl.createNode(factory)
        } else {
            impl.useNode()
        }
        val setMeasurePolicy = NodeOps.setMeasurePolicy
        Composables.set(composer, outerPolicy, setMeasurePolicy)
        val setLocals = NodeOps.setLocals
        Composables.set(composer, outerLocals, setLocals)
        val setKeyHash = NodeOps.setKeyHash
        Composables.set(composer, outerHash, setKeyHash)
        val nodeAction = NodeOps.nodeAction
        Composables.runAction(composer, nodeAction)
        val setModifier = NodeOps.setModifier
        Composables.set(composer, outerMaterialized, setModifier)

        // A null snapshot leads to the error or progress content. Because the delegate is read
        // here, any change to it recomposes this body.
        val snap = getSnapshotValue(snapshotDelegate)
        if (snap != null) {
            impl.startReplaceGroup(-223079211)
            val strokes = snap.strokes
            impl.startReplaceGroup(5004770)
            // The replay runs again only when the strokes object changes or nothing is remembered
            // yet (the EMPTY sentinel). Otherwise the list from the earlier composition is reused.
            val strokesChanged = impl.changed(strokes)
            var replayed = impl.rememberedValue()
            val empty = ComposerDefaults.EMPTY
            if (strokesChanged || replayed === empty) {
                replayed = replayBoardLog(snap.strokes)
                impl.updateRememberedValue(replayed)
            }
            val entries = replayed as List<BoardStroke>
            impl.end(false)

            // inner box node: canvas, notice and minimap
            val innerAlignment = Alignment.topStart
            val innerPolicy = BoxKt2.measurePolicy(innerAlignment, false)
            val innerHash = impl.compoundKeyHash.hashCode()
            val innerLocals = impl.currentLocals()
            val innerMaterialized = ModifierFactory.materialize(composer, fillMaxSize)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            Composables.set(composer, innerPolicy, setMeasurePolicy)
            Composables.set(composer, innerLocals, setLocals)
            // Sets the key hash and then runs the node action, the same two steps done inline for
            // the outer node.
            BoardUtils.emitKeyedNode(innerHash, composer, setKeyHash, composer, nodeAction)
            Composables.set(composer, innerMaterialized, setModifier)
            val boxScope = ArrangementKt.instance

            val sc = getScaleValue(scaleDelegate)
            val panScale = getScaleValue(scaleDelegate)
            val ox = getOffsetXValue(offsetXDelegate)
            val oy = getOffsetYValue(offsetYDelegate)
            impl.startReplaceGroup(-1224400529)
            // The resize handler is rebuilt only when one of the offset state objects is replaced.
            // This way the remembered lambda always holds the current states.
            val offsetStatesChanged = impl.changed(offsetXState) or impl.changed(offsetYState)
            var resizeHandler = impl.rememberedValue()
            if (offsetStatesChanged || resizeHandler === empty) {
                resizeHandler = StateLambda(offsetXState, offsetYState, canvasSizeDelegate, offsetXDelegate, offsetYDelegate, 1)
                impl.updateRememberedValue(resizeHandler)
            }
            val onResize = resizeHandler as (PackedSize) -> Unit
            impl.end(false)
            // After each layout size change, the measured canvas size is passed to the remembered
            // resize handler.
            val sizedModifier = LayoutIdGetter.onSizeChanged(fillMaxSize, onResize)
            val sessionId = snap.session_id
            // The session id and the packed canvas size are passed as keys to the pointer input
            // element, next to the remembered gesture handler.
            val sizeKey = PackedSize(getCanvasSizeValue(canvasSizeDelegate))
            impl.startReplaceGroup(-1224400529)
            val gestureStatesChanged = impl.changed(scaleState) or impl.changed(offsetXState) or impl.changed(offsetYState)
            var gestureHandler = impl.rememberedValue()
            if (gestureStatesChanged || gestureHandler === empty) {
                gestureHandler = `BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1`(
                    scaleState,
                    offsetXState,
                    offsetYState,
                    canvasSizeDelegate,
                    scaleDelegate,
                    offsetXDelegate,
                    offsetYDelegate,
                )
                impl.updateRememberedValue(gestureHandler)
            }
            val handler = gestureHandler as PointerInputEventHandler
            impl.end(false)
            // No in-progress stroke is passed, so only the replayed entries are drawn.
            BoardCanvas(
                entries = entries,
                current = null,
                zoomScale = sc,
                panScale = panScale,
                panFracX = ox,
                panFracY = oy,
                modifier = sizedModifier.then(PointerInputElement(sessionId, sizeKey, null, handler, 4)),
                composer,
                48,
                0,
            )

            val legacyUnencrypted = snap.legacyUnencrypted
            // The notice is aligned to the top-start corner of the inner box and inset by 12 on
            // every side. The same edgePadding also insets the minimap.
            val noticeAligned = boxScope.align(rootModifier, innerAlignment)
            val edgePadding = 12f
            StringResources.legacyNotice(legacyUnencrypted, ColumnKt.paddingAll(noticeAligned, edgePadding), composer, 0, 0)

            val cv = getCanvasSizeValue(canvasSizeDelegate)
            impl.startReplaceGroup(-1633490746)
            // Bounds are computed again when the entries list or the canvas size changes. Each
            // stroke's bbox depends on the canvas size, so the same strokes give new bounds after
            // a resize. The union starts from BoardBBox.EMPTY and grows to cover every stroke.
            val boundsChanged = impl.changed(entries) or impl.changedLong(cv)
            var remembered = impl.rememberedValue()
            if (boundsChanged || remembered === empty) {
                var bounds = BoardBBox.EMPTY
                for (stroke in entries) {
                    bounds = bounds.union(stroke.bbox(getCanvasSizeValue(canvasSizeDelegate)))
                }
                impl.updateRememberedValue(bounds)
                remembered = bounds
            }
            val content = remembered as BoardBBox
            impl.end(false)
            // The visible rectangle is not remembered. It is built on each recomposition from the
            // current size, scale and offsets, so panning or zooming updates it at once.
            val vRect = visibleRect(
                getCanvasSizeValue(canvasSizeDelegate),
                getScaleValue(scaleDelegate),
                getOffsetXValue(offsetXDelegate),
                getOffsetYValue(offsetYDelegate),
            )
            impl.startReplaceGroup(-1528640311)
            // the minimap only shows while part of the drawing lies outside the viewport
            if (!content.isEmpty && !vRect.contains(content)) {
                val platY = ColumnKt.paddingAll(
                    boxScope.align(rootModifier, Alignment.bottomEnd),
                    edgePadding,
                )
                val minimapPolicy = BoxKt2.measurePolicy(innerAlignment, false)
                val minimapHash = impl.compoundKeyHash.hashCode()
                val minimapLocals = impl.currentLocals()
                val minimapMaterialized = ModifierFactory.materialize(composer, platY)
                val minimapFactory = NodeOps.factory
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(minimapFactory)
                } else {
                    impl.useNode()
                }
                Composables.set(composer, minimapPolicy, NodeOps.setMeasurePolicy)
                Composables.set(composer, minimapLocals, NodeOps.setLocals)
                Composables.set(composer, minimapHash, NodeOps.setKeyHash)
                Composables.runAction(composer, NodeOps.nodeAction)
                Composables.set(composer, minimapMaterialized, NodeOps.setModifier)
                val widthDp = getCanvasSizeValue(canvasSizeDelegate)
                val scale = getScaleValue(scaleDelegate)
                val offsetX = getOffsetXValue(offsetXDelegate)
                val offsetY = getOffsetYValue(offsetYDelegate)
                impl.startReplaceGroup(-1224400529)
                var jumpHandler = impl.rememberedValue()
                // The handler is created once and never rebuilt. It receives the delegates
                // themselves rather than their current values.
                if (jumpHandler === empty) {
                    val created = StyleSelectLambda(canvasSizeDelegate, scaleDelegate, offsetXDelegate, offsetYDelegate, 1)
                    impl.updateRememberedValue(created)
                    jumpHandler = created
                }
                val onJump = jumpHandler as (PointerScope) -> Unit
                impl.end(false)
                BoardMinimap(
                    entries = entries,
                    current = null,
                    widthDp = widthDp,
                    scale = scale,
                    offsetX = offsetX,
                    offsetY = offsetY,
                    onJumpViewport = onJump,
                    composer,
                    1572912,
                )
                // Closes the minimap node. The end call after the if closes the conditional group
                // whether or not the minimap was emitted.
                impl.end(true)
            }
            impl.end(false)
            // Closes the inner box node, then the group opened for the snapshot branch.
            impl.end(true)
            impl.end(false)
        } else {
            // Without a snapshot, a non-null error message is shown in place of the progress
            // indicator.
            val needsSimpleAlert: Boolean = getErrorMsgValue(errorMsgDelegate) != null
            if (needsSimpleAlert) {
                impl.startReplaceGroup(685702107)
                // The delegate is read a second time here. orEmpty turns a null at this read into
                // empty text instead of failing.
                val text = getErrorMsgValue(errorMsgDelegate).orEmpty()
                val colorLocal = ButtonLocal.local
                AlertDialogFn.text(
                    text,
                    null,
                    (impl.consume(colorLocal) as BoardShapes).errorColor,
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
                    262138,
                )
                impl.end(false)
            } else {
                impl.startReplaceGroup(685704973)
                ProgressIndicator.circular(null, ButtonColorDefaults.DEFAULT, 0.0f, 0L, 0, 0.0f, composer, 48, 61)
                impl.end(false)
            }
        }
        // Closes the outer box node opened before the branch. Every path reaches this call except
        // the early skip return.
        impl.end(true)
    }

    companion object {
        /**
         * Keeps the viewport offsets consistent across a canvas resize. The new offsets are
         * computed from the old offsets and the stored width, so the new size must be written
         * last; writing it first would compute with the new width twice.
         */
        private fun onViewportResizeInner(
            offsetXState: MutableState,
            offsetYState: MutableState,
            canvasSizeDelegate: MutableState2,
            offsetXDelegate: MutableState2,
            offsetYDelegate: MutableState2,
            sizePx: PackedSize,
        ) {
            // Both offset states must hold a Number, or the cast throws ClassCastException.
            val (panX, panY) = viewportOffsetAfterResize(
                oldOffsetX = (offsetXState.value as Number).toFloat(),
                oldOffsetY = (offsetYState.value as Number).toFloat(),
                oldWidth = getCanvasSizeValue(canvasSizeDelegate),
                newWidth = sizePx.packedValue,
            )
            setOffsetXValue(offsetXDelegate, panX)
            setOffsetYValue(offsetYDelegate, panY)
            setCanvasSizeValue(canvasSizeDelegate, sizePx.packedValue)
        }

        /**
         * Moves the viewport to a tapped point. The tap position, stored canvas width and scale
         * give new offsets, which are written to both offset delegates. Scale and size are left
         * unchanged.
         */
        private fun onJumpViewportInner(
            canvasSizeDelegate: MutableState2,
            scaleDelegate: MutableState2,
            offsetXDelegate: MutableState2,
            offsetYDelegate: MutableState2,
            pointerScope: PointerScope,
        ) {
            val (nx, ny) = jumpViewportOffset(
                tapPx = pointerScope.packedValue,
                widthDp = getCanvasSizeValue(canvasSizeDelegate),
                scale = getScaleValue(scaleDelegate),
            )
            setOffsetXValue(offsetXDelegate, nx)
            setOffsetYValue(offsetYDelegate, ny)
        }

        /**
         * Public JVM-static wrapper that forwards its arguments unchanged to the private resize
         * implementation.
         */
        @JvmStatic
        fun onViewportResize(
            offsetXState: MutableState,
            offsetYState: MutableState,
            canvasSizeDelegate: MutableState2,
            offsetXDelegate: MutableState2,
            offsetYDelegate: MutableState2,
            sizePx: PackedSize,
        ): Unit =
            onViewportResizeInner(
                offsetXState,
                offsetYState,
                canvasSizeDelegate,
                offsetXDelegate,
                offsetYDelegate,
                sizePx,
            )

        /**
         * Public JVM-static wrapper that forwards its arguments unchanged to the private jump
         * implementation.
         */
        @JvmStatic
        fun onJumpViewport(
            canvasSizeDelegate: MutableState2,
            scaleDelegate: MutableState2,
            offsetXDelegate: MutableState2,
            offsetYDelegate: MutableState2,
            pointerScope: PointerScope,
        ): Unit =
            onJumpViewportInner(
                canvasSizeDelegate,
                scaleDelegate,
                offsetXDelegate,
                offsetYDelegate,
                pointerScope,
            )
    }
}
