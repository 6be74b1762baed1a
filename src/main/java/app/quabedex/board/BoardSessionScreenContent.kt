/*
 * Builds the board session screen body as a callable that takes inner padding, a composer and a
 * change mask. It lays out a column of header rows, then a box holding the canvas and an optional
 * minimap, then an optional text dialog and the toolbar. All screen state lives in the delegates
 * passed to the constructor. Lambdas built here read and write those delegates when they are
 * invoked, and forward drawing, style, mode, text and retry actions to vm. Every c0 opened here is
 * closed by q(false), and every node opened after g0 is closed by q(true), so any new branch must
 * keep those pairs balanced on both of its paths.
 */
package app.quabedex.board

import J0.Q_2

import R.R4
import R.b0_2
import R.c0_2
import R.l5
import R.m5

import V.Z0_2

import android.content.Context

import androidx.compose.ui.input.pointer.PointerInputEventHandler

import app.api.errors.StringResolver
import app.api.errors.UiError

import t.E0_2
import t.q0_2
import t.w_2

import ui.BoardDialogs
import app.quabedex.pages.ErrorComposables

import w4.A_2
import w4.y_2

/**
 * Has no logic beyond invoke. The constructor values are captured so that lambdas cached on one
 * pass still reach the same delegate instances on later passes. offsetXState and offsetYState are
 * also read directly through value inside the resize lambda; the other values are reached only
 * through the BoardSessionScreen$lambda$N accessors.
 */
internal class BoardSessionScreenContent(
    private val vm: BoardSessionVM,
    private val selectedColorDelegate: Z0_2,
    private val selectedWidthDelegate: Z0_2,
    private val selectedRectFilledDelegate: Z0_2,
    private val membersDelegate: Z0_2,
    private val compatibilityDelegate: Z0_2,
    private val noticeDelegate: Z0_2,
    private val keyIssueDelegate: Z0_2,
    private val scope: y_2,
    private val onClose: () -> Unit,
    private val keyRetryReadyDelegate: Z0_2,
    private val context: Context,
    private val offsetXState: Z0_2,
    private val offsetYState: Z0_2,
    private val inputModeDelegate: Z0_2,
    private val stateDelegate: Z0_2,
    private val scaleState: Z0_2,
    private val strokesDelegate: Z0_2,
    private val currStrokeDelegate: Z0_2,
    private val scaleDelegate: V.d0_2,
    private val offsetXDelegate: V.d0_2,
    private val offsetYDelegate: V.d0_2,
    private val canvasSizeDelegate: V.d0_2,
    private val modeDelegate: V.d0_2,
    private val showTextDialogDelegate: V.d0_2,
    private val pendingTextPointDelegate: V.d0_2,
    private val pendingTextCanvasSizeDelegate: V.d0_2,
    private val textDraftDelegate: V.d0_2,
    private val selectedShapeDelegate: Z0_2,
    private val styleToolDelegate: V.d0_2,
    private val showClearConfirmDelegate: V.d0_2,
) : (q0_2, V.l_2, Int) -> Unit {
    override fun invoke(innerPadding: q0_2, composer: V.l_2, changed: Int) {
        val composerImpl = composer as V.J_2
        var dirty = changed
        // When neither the 2 bit nor the 4 bit of changed is set (mask 6), dirty gains 4 if
        // g(innerPadding) is true and 2 otherwise. For example, changed 0 with g false gives dirty
        // 2.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composerImpl.g(innerPadding)) 4 else 2)
        }
        // Only the 0x13 bits decide whether the body can be skipped through F() and W(). Dirty 18
        // passes the test. Dirty 22 (18 plus the 4 bit) also masks to 18, so a true
        // g(innerPadding) does not block the skip. Dirty 20 masks to 16, and dirty 2 masks to 2,
        // so both always render.
        if ((dirty and 0x13) == 18) {
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        val modifierCompanion = l0.n_2.a
        val fillMaxSize: t.H_2 = E0_2.c
        // innerPadding is used only here, combined with E0_2.c by t.d_2.w. Everything in the
        // column inherits this modifier.
        val columnModifier: l0.q_2 = t.d_2.w(fillMaxSize, innerPadding)

        // Column node: header rows, the canvas box and the toolbar
        val columnPolicy: w_2 = t.v_2.a(t.k_2.c, l0.b_2.p, composer, 0)
        val columnHash = composerImpl.T.hashCode()
        val columnLocals = composerImpl.m()
        val columnMaterialized: l0.q_2 = l0.a_2.c(composer, columnModifier)
        // nodeConstructor and the four setter values below are reused by the Box and minimap
        // nodes, so they must stay declared ahead of those blocks.
        val nodeConstructor: L0.f_2 = L0.g_2.b
        composerImpl.g0()
        // The S check chooses between l(nodeConstructor) and q0(). The same check and the same
        // five V.r_2 calls, in the same order, repeat for the Box and minimap nodes.
        if (composerImpl.S) {
            composerImpl.l(nodeConstructor)
        } else {
            composerImpl.q0()
        }
        val setMeasurePolicy: L0.e_2 = L0.g_2.f
        V.r_2.G(composer, columnPolicy, setMeasurePolicy)
        val setResolvedLocals: L0.e_2 = L0.g_2.e
        V.r_2.G(composer, columnLocals, setResolvedLocals)
        val setCompositeKeyHash: L0.e_2 = L0.g_2.g
        V.r_2.G(composer, columnHash, setCompositeKeyHash)
        val applyCompositeKeyHash: L0.d_2 = L0.g_2.h
        V.r_2.C(composer, applyCompositeKeyHash)
        val setModifier: L0.e_2 = L0.g_2.d
        V.r_2.G(composer, columnMaterialized, setModifier)

        // A draft session shows the resolved hint text, while a shared session shows
        // BoardMemberStrip with the members list. Each branch opens its own c0 key and closes it
        // with q(false) before the next row.
        if (vm.isDraft()) {
            composerImpl.c0(455240213)
            val draftHint: String = StringResolver.resolve("Saved locally until you share", composer)
            val color: Long = (composerImpl.k(c0_2.a) as b0_2).s
            val typography: W0.P = (composerImpl.k(m5.a) as l5).n
            R4.b(
                draftHint,
                t.d_2.y(modifierCompanion, 16f, 8f),
                color,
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
                typography,
                composer,
                48,
                0,
                131064,
            )
            composerImpl.q(false)
        } else {
            composerImpl.c0(455602789)
            BoardMemberStrip(`BoardSessionScreen$lambda$6`(membersDelegate), composer, 0)
            composerImpl.q(false)
        }
        // Always rendered, whatever the draft state. It receives the compatibility value together
        // with the same members list that the strip uses.
        BoardCompatibilityView(
            `BoardSessionScreen$lambda$26`(compatibilityDelegate),
            `BoardSessionScreen$lambda$6`(membersDelegate),
            composer,
            0,
        )
        // The delegate holds the unresolved text, and StringResolver.resolve turns it into the
        // shown string. The c0(984533353) and q(false) pair runs whether or not a notice exists,
        // so composition has the same shape on both paths.
        val noticeText: String? = `BoardSessionScreen$lambda$23`(noticeDelegate)
        composerImpl.c0(984533353)
        if (noticeText != null) {
            val notice: String = StringResolver.resolve(noticeText, composer)
            val color: Long = (composerImpl.k(c0_2.a) as b0_2).w
            val typography: W0.P = (composerImpl.k(m5.a) as l5).n
            R4.b(
                notice,
                t.d_2.y(modifierCompanion, 16f, 4f),
                color,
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
                typography,
                composer,
                48,
                0,
                131064,
            )
        }
        composerImpl.q(false)
        val keyIssue: UiError? = `BoardSessionScreen$lambda$24`(keyIssueDelegate)
        composerImpl.c0(984545785)
        val empty: V.d_2 = V.k_2.a
        if (keyIssue != null) {
            composerImpl.c0(-1224400529)
            // The retry lambda is rebuilt when keyIssue, scope or vm reports a change through i,
            // when onClose reports one through g, or when Q() returns the empty marker. Otherwise
            // the earlier lambda is reused, so the captured keyIssue follows the issue currently
            // shown.
            val retryChanged = composerImpl.i(keyIssue) or composerImpl.i(scope) or composerImpl.i(vm) or
                composerImpl.g(onClose)
            var retryCached: Any? = composerImpl.Q()
            if (retryChanged || retryCached === empty) {
                // The local-save code hands scope, with 3 as the last argument, and an object
                // built from vm and onClose to A_2.w. Any other code calls vm.retryKeys()
                // directly.
                val retry: () -> Unit = {
                    // A failed local save is retried before closing; anything else retries the keys
                    if (keyIssue.code == "board_local_save_failed") {
                        A_2.w(
                            scope,
                            null,
                            null,
                            `BoardViewsKt$BoardSessionScreen$8$2$1$2$retry$1$1$1`(vm, onClose, null),
                            3,
                        )
                    } else {
                        vm.retryKeys()
                    }
                }
                composerImpl.n0(retry)
                retryCached = retry
            }
            val retry = retryCached as () -> Unit
            composerImpl.q(false)
            val keyRetryReady: Boolean = `BoardSessionScreen$lambda$25`(keyRetryReadyDelegate)
            // boardKeyIssueAction combines the issue code with keyRetryReady. The banner gets the
            // retry lambda only for RETRY, and an update composable built from context only for
            // UPDATE. For example, an UPDATE action yields no retry callback but a non-null
            // updateAction. Any other action leaves both null.
            val action: BoardKeyIssueAction = boardKeyIssueAction(keyIssue.code, keyRetryReady)
            val onRetry: (() -> Unit)? = if (action != BoardKeyIssueAction.RETRY) null else retry
            val modifier: l0.q_2 = t.d_2.y(modifierCompanion, 16f, 4f)
            composerImpl.c0(984564862)
            val updateAction: f0.e_2? = if (action == BoardKeyIssueAction.UPDATE) {
                f0.j_2.d(639556182, `BoardViewsKt$BoardSessionScreen$8$2$1$2$2`(context), composer)
            } else {
                null
            }
            composerImpl.q(false)
            ErrorComposables.ErrorBanner(keyIssue, onRetry, modifier, false, updateAction, composer, 384, 8)
        }
        composerImpl.q(false)

        if (!(1.0f > 0.0)) {
            u.a_2.a("invalid weight; must be greater than zero")
        }
        val boxModifier: l0.q_2 = E0_2.d(t.j0_2(1.0f, true), 1.0f)
        val topStart: l0.i_2 = l0.b_2.d

        // Box node holding the canvas and the minimap
        val boxPolicy: Q_2 = t.o_2.d(topStart, false)
        val boxHash = composerImpl.T.hashCode()
        val boxLocals = composerImpl.m()
        val boxMaterialized: l0.q_2 = l0.a_2.c(composer, boxModifier)
        composerImpl.g0()
        if (composerImpl.S) {
            composerImpl.l(nodeConstructor)
        } else {
            composerImpl.q0()
        }
        V.r_2.G(composer, boxPolicy, setMeasurePolicy)
        V.r_2.G(composer, boxLocals, setResolvedLocals)
        V.r_2.G(composer, boxHash, setCompositeKeyHash)
        V.r_2.C(composer, applyCompositeKeyHash)
        V.r_2.G(composer, boxMaterialized, setModifier)
        val boxScope = t.r_2.a
        // The canvas takes the current stroke straight from currStrokeDelegate. The bounds and the
        // minimap below use the throttled stroke instead, so the canvas can be ahead of the
        // minimap.
        val strokes = `BoardSessionScreen$lambda$7`(strokesDelegate)
        val currentStroke: BoardStroke? = `BoardSessionScreen$lambda$9`(currStrokeDelegate)
        val scale: Float = `BoardSessionScreen$lambda$58`(scaleDelegate)
        val scaleAgain: Float = `BoardSessionScreen$lambda$58`(scaleDelegate)
        val offsetX: Float = `BoardSessionScreen$lambda$61`(offsetXDelegate)
        val offsetY: Float = `BoardSessionScreen$lambda$64`(offsetYDelegate)
        val taggedCanvas: l0.q_2 = M0.M.w(fillMaxSize, "board.canvas")
        // The same rectangle shape is also used later as the text dialog's surface shape.
        val rectangle: s0.J_2 = s0.z_2.b
        val clippedCanvas: l0.q_2 = p0.g_2.b(taggedCanvas, rectangle)
        composerImpl.c0(-1224400529)
        val resizeChanged = composerImpl.g(offsetXState) or composerImpl.g(offsetYState)
        var resizeCached: Any? = composerImpl.Q()
        // Rebuilt only when offsetXState or offsetYState report a change. The lambda reads the old
        // offsets and the previous canvas size, then unpacks the returned Long: the high 32 bits
        // give the new X and the low 32 bits give the new Y, both through Float.fromBits. The new
        // size is written last because viewportOffsetAfterResize needs the previous size from
        // canvasSizeDelegate. Storing it first would pass the new size as both the old and the new
        // value.
        if (resizeChanged || resizeCached === empty) {
            resizeCached = { newSize: i1.l_2 ->
                val offset: Long = viewportOffsetAfterResize(
                    (offsetXState.value as Number).toFloat(),
                    (offsetYState.value as Number).toFloat(),
                    `BoardSessionScreen$lambda$30`(canvasSizeDelegate),
                    newSize.a,
                )
                `BoardSessionScreen$lambda$62`(offsetXDelegate, Float.fromBits((offset shr 32).toInt()))
                `BoardSessionScreen$lambda$65`(offsetYDelegate, Float.fromBits((offset and 0xffffffffL).toInt()))
                `BoardSessionScreen$lambda$31`(canvasSizeDelegate, newSize.a)
            }
            composerImpl.n0(resizeCached)
        }
        val onResize = resizeCached as (i1.l_2) -> Unit
        composerImpl.q(false)
        val sizedCanvas: l0.q_2 = J0.x_2.n(clippedCanvas, onResize)
        // The four keys are mode, state, the canvas size wrapped as i1.l_2, and input mode. They
        // are passed to F0.N together with the gesture handler.
        val pointerKeys = arrayOfNulls<Any>(4)
        pointerKeys[0] = `BoardSessionScreen$lambda$55`(modeDelegate)
        pointerKeys[1] = `BoardSessionScreen$lambda$5`(stateDelegate)
        val canvasSize: Long = `BoardSessionScreen$lambda$30`(canvasSizeDelegate)
        pointerKeys[2] = i1.l_2(canvasSize)
        pointerKeys[3] = `BoardSessionScreen$lambda$10`(inputModeDelegate)
        composerImpl.c0(-1224400529)
        val gestureChanged = composerImpl.g(inputModeDelegate) or composerImpl.g(stateDelegate) or
            composerImpl.g(scaleState) or composerImpl.g(offsetXState) or composerImpl.g(offsetYState) or
            composerImpl.i(vm)
        var gestureCached: Any? = composerImpl.Q()
        // modeDelegate and canvasSizeDelegate are handed to the handler but are not among the
        // change checks above. Their current values enter through pointerKeys instead. The three
        // text-dialog delegates are passed so that gestures can open the text dialog state.
        if (gestureChanged || gestureCached === empty) {
            gestureCached = `BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1`(
                modeDelegate,
                inputModeDelegate,
                stateDelegate,
                scaleState,
                offsetXState,
                offsetYState,
                vm,
                canvasSizeDelegate,
                showTextDialogDelegate,
                pendingTextPointDelegate,
                pendingTextCanvasSizeDelegate,
                textDraftDelegate,
                scaleDelegate,
                offsetXDelegate,
                offsetYDelegate,
            )
            composerImpl.n0(gestureCached)
        }
        val gestureHandler = gestureCached as PointerInputEventHandler
        composerImpl.q(false)
        BoardCanvas(
            strokes,
            currentStroke,
            scale,
            scaleAgain,
            offsetX,
            offsetY,
            sizedCanvas.c(F0.N(null, null, pointerKeys, gestureHandler, 3)),
            composer,
            0,
            0,
        )
        composerImpl.c0(5004770)
        val throttleChanged = composerImpl.g(vm)
        var throttleCached: Any? = composerImpl.Q()
        // Keyed only on vm. Without this check, every pass would create a new boardThrottleLatest
        // result over vm.currStroke with 100L.
        if (throttleChanged || throttleCached === empty) {
            throttleCached = boardThrottleLatest(vm.currStroke, 100L)
            composerImpl.n0(throttleCached)
        }
        val throttledStrokes = throttleCached as z4.e_2
        composerImpl.q(false)
        val throttledStrokeState: V.d0_2 = V.r_2.m(throttledStrokes, null, null, composer, 48, 2)
        composerImpl.c0(5004770)
        val boundsChanged = composerImpl.g(vm)
        var boundsCached: Any? = composerImpl.Q()
        // One BoardContentBounds is kept per vm, and bounds.of is always called on that same
        // instance.
        if (boundsChanged || boundsCached === empty) {
            boundsCached = BoardContentBounds()
            composerImpl.n0(boundsCached)
        }
        val bounds = boundsCached as BoardContentBounds
        composerImpl.q(false)
        val strokesKey = `BoardSessionScreen$lambda$7`(strokesDelegate)
        val sizeKey: Long = `BoardSessionScreen$lambda$30`(canvasSizeDelegate)
        composerImpl.c0(-1633490746)
        // The base box is recomputed only when the strokes object reports a change through g, or
        // when the size Long differs through f. The live stroke is kept out of this step, so
        // stroke updates redo only the cheaper union below and never bounds.of.
        val baseChanged = composerImpl.g(strokesKey) or composerImpl.f(sizeKey)
        var baseCached: Any? = composerImpl.Q()
        if (baseChanged || baseCached === empty) {
            baseCached = bounds.of(
                `BoardSessionScreen$lambda$7`(strokesDelegate),
                `BoardSessionScreen$lambda$30`(canvasSizeDelegate),
            )
            composerImpl.n0(baseCached)
        }
        var baseBox = baseCached as BoardBBox
        composerImpl.q(false)
        val liveStroke = throttledStrokeState.value as BoardStroke?
        val liveSizeKey: Long = `BoardSessionScreen$lambda$30`(canvasSizeDelegate)
        composerImpl.c0(-1746271574)
        val baseBoxChanged = composerImpl.g(baseBox)
        // Keyed on the live stroke, the base box and the size. The result is the base box alone,
        // or the base box united with bbox(stroke, size). Before any resize the size is 0L, so
        // both halves are 0 and the base box is stored unchanged.
        val unionChanged = composerImpl.g(liveStroke) or baseBoxChanged or composerImpl.f(liveSizeKey)
        var unionCached: Any? = composerImpl.Q()
        if (unionChanged || unionCached === empty) {
            val stroke = throttledStrokeState.value as BoardStroke?
            // The live stroke only counts once the canvas has a measured width and height
            if (stroke != null && (`BoardSessionScreen$lambda$30`(canvasSizeDelegate) shr 32).toInt() > 0 &&
                (`BoardSessionScreen$lambda$30`(canvasSizeDelegate) and 0xffffffffL).toInt() > 0
            ) {
                baseBox = baseBox.union(bbox(stroke, `BoardSessionScreen$lambda$30`(canvasSizeDelegate)))
            }
            composerImpl.n0(baseBox)
            unionCached = baseBox
        }
        val bbox = unionCached as BoardBBox
        composerImpl.q(false)
        // Built from the same size, scale and offsets that the canvas uses, so the comparison
        // below matches what the canvas shows.
        val visible: BoardBBox = visibleRect(
            `BoardSessionScreen$lambda$30`(canvasSizeDelegate),
            `BoardSessionScreen$lambda$58`(scaleDelegate),
            `BoardSessionScreen$lambda$61`(offsetXDelegate),
            `BoardSessionScreen$lambda$64`(offsetYDelegate),
        )
        composerImpl.c0(416702382)
        // The minimap only shows while part of the content lies outside the viewport
        if (!bbox.isEmpty() && !visible.contains(bbox)) {
            // This is a nested node inside the Box. Its q(true) must come before the q(false) that
            // closes c0(416702382), which in turn closes before the Box's own q(true).
            val minimapModifier: l0.q_2 = t.d_2.x(boxScope.a(modifierCompanion, l0.b_2.l), 12f)
            val minimapPolicy: Q_2 = t.o_2.d(topStart, false)
            val minimapHash = composerImpl.T.hashCode()
            val minimapLocals = composerImpl.m()
            val minimapMaterialized: l0.q_2 = l0.a_2.c(composer, minimapModifier)
            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(nodeConstructor)
            } else {
                composerImpl.q0()
            }
            V.r_2.G(composer, minimapPolicy, setMeasurePolicy)
            V.r_2.G(composer, minimapLocals, setResolvedLocals)
            V.r_2.G(composer, minimapHash, setCompositeKeyHash)
            V.r_2.C(composer, applyCompositeKeyHash)
            V.r_2.G(composer, minimapMaterialized, setModifier)
            val minimapStrokes = `BoardSessionScreen$lambda$7`(strokesDelegate)
            val minimapStroke = throttledStrokeState.value as BoardStroke?
            val minimapSize: Long = `BoardSessionScreen$lambda$30`(canvasSizeDelegate)
            val minimapScale: Float = `BoardSessionScreen$lambda$58`(scaleDelegate)
            val minimapOffsetX: Float = `BoardSessionScreen$lambda$61`(offsetXDelegate)
            val minimapOffsetY: Float = `BoardSessionScreen$lambda$64`(offsetYDelegate)
            composerImpl.c0(-1224400529)
            // Cached once without change checks. It reads the canvas size and scale delegates only
            // when invoked, so later values still apply. jumpViewportOffset maps target.a to an X
            // and Y pair, which is written into the offset delegates.
            var jumpCached: Any? = composerImpl.Q()
            if (jumpCached === empty) {
                jumpCached = { target: r0.c_2 ->
                    val (jumpX, jumpY) = jumpViewportOffset(
                        target.a,
                        `BoardSessionScreen$lambda$30`(canvasSizeDelegate),
                        `BoardSessionScreen$lambda$58`(scaleDelegate),
                    )
                    `BoardSessionScreen$lambda$62`(offsetXDelegate, jumpX)
                    `BoardSessionScreen$lambda$65`(offsetYDelegate, jumpY)
                }
                composerImpl.n0(jumpCached)
            }
            val onJump = jumpCached as (r0.c_2) -> Unit
            composerImpl.q(false)
            BoardMinimap(
                minimapStrokes,
                minimapStroke,
                minimapSize,
                minimapScale,
                minimapOffsetX,
                minimapOffsetY,
                bbox,
                onJump,
                composer,
                12582912,
            )
            composerImpl.q(true)
        }
        composerImpl.q(false)
        composerImpl.q(true)
        composerImpl.c0(984806732)
        // canConfirm is false for a blank draft, for example "" or "   ". The draft, the pending
        // point and the pending size all come from delegates that the gesture handler can set.
        if (`BoardSessionScreen$lambda$36`(showTextDialogDelegate)) {
            val placeholder: String = StringResolver.resolve("Enter text", composer)
            val title: String = StringResolver.resolve("Add text", composer)
            val draft: String = `BoardSessionScreen$lambda$45`(textDraftDelegate)
            val canConfirm = !`BoardSessionScreen$lambda$45`(textDraftDelegate).isBlank()
            val confirmLabel: String = StringResolver.resolve("Add", composer)
            val surface: Long = (composerImpl.k(c0_2.a) as b0_2).p
            val dialogModifier: l0.q_2 = t.d_2.y(
                o.z_2.e(modifierCompanion, surface, rectangle),
                TEXT_ENTRY_PADDING_H,
                TEXT_ENTRY_PADDING_V,
            )
            composerImpl.c0(1849434622)
            var noOpCached: Any? = composerImpl.Q()
            if (noOpCached === empty) {
                // Cached once. It is handed to TextDialog as one of its callbacks and does
                // nothing.
                noOpCached = {}
                composerImpl.n0(noOpCached)
            }
            val noOp = noOpCached as () -> Unit
            composerImpl.q(false)
            composerImpl.c0(5004770)
            var draftChangeCached: Any? = composerImpl.Q()
            if (draftChangeCached === empty) {
                // Cached once with no keys, because it only writes the new text into
                // textDraftDelegate.
                draftChangeCached = { text: String ->
                    `BoardSessionScreen$lambda$46`(textDraftDelegate, text)
                }
                composerImpl.n0(draftChangeCached)
            }
            val onDraftChange = draftChangeCached as (String) -> Unit
            composerImpl.q(false)
            composerImpl.c0(-1224400529)
            val confirmChanged = composerImpl.i(vm)
            var confirmCached: Any? = composerImpl.Q()
            if (confirmChanged || confirmCached === empty) {
                // Rebuilt only when vm changes; the other values are read from delegates when
                // invoked. Text is added only if a pending point exists. In every case the dialog
                // is then hidden, the point is cleared, and the pending size is reset to 0L, the
                // value that the size check treats as not remembered.
                confirmCached = {
                    val point: r0.c_2? = `BoardSessionScreen$lambda$48`(pendingTextPointDelegate)
                    if (point != null) {
                        // Without a remembered canvas size the current one is used
                        val size: Long = if (i1.l_2.a(`BoardSessionScreen$lambda$51`(pendingTextCanvasSizeDelegate), 0L)) {
                            `BoardSessionScreen$lambda$30`(canvasSizeDelegate)
                        } else {
                            `BoardSessionScreen$lambda$51`(pendingTextCanvasSizeDelegate)
                        }
                        vm.addText(`BoardSessionScreen$lambda$45`(textDraftDelegate), point.a, size)
                    }
                    `BoardSessionScreen$lambda$37`(showTextDialogDelegate, false)
                    `BoardSessionScreen$lambda$49`(pendingTextPointDelegate, null)
                    `BoardSessionScreen$lambda$52`(pendingTextCanvasSizeDelegate, 0L)
                }
                composerImpl.n0(confirmCached)
            }
            val onConfirm = confirmCached as () -> Unit
            composerImpl.q(false)
            composerImpl.c0(-1633490746)
            var cancelCached: Any? = composerImpl.Q()
            if (cancelCached === empty) {
                // Cached once. It hides the dialog and clears the pending point, leaving the draft
                // and the pending canvas size as they are.
                cancelCached = {
                    `BoardSessionScreen$lambda$37`(showTextDialogDelegate, false)
                    `BoardSessionScreen$lambda$49`(pendingTextPointDelegate, null)
                }
                composerImpl.n0(cancelCached)
            }
            val onCancel = cancelCached as () -> Unit
            composerImpl.q(false)
            BoardDialogs.TextDialog(
                "board.text",
                placeholder,
                title,
                true,
                draft,
                false,
                null,
                canConfirm,
                noOp,
                onDraftChange,
                onConfirm,
                onCancel,
                dialogModifier,
                0,
                confirmLabel,
                `ComposableSingletons$BoardViewsKt`.`lambda$1870305426`,
                composer,
                907742214,
                196656,
                8192,
            )
        }
        composerImpl.q(false)
        // These values are read on each pass, so the toolbar shows the latest mode, shape and
        // style.
        val mode: BoardMode = `BoardSessionScreen$lambda$55`(modeDelegate)
        val inputMode: BoardInputMode = `BoardSessionScreen$lambda$10`(inputModeDelegate)
        val shape: BoardShape = `BoardSessionScreen$lambda$11`(selectedShapeDelegate)
        val selectedColor: String = `BoardSessionScreen$lambda$21`(selectedColorDelegate)
        val selectedWidth: Float = `BoardSessionScreen$lambda$22`(selectedWidthDelegate)
        val rectFilled: Boolean = `BoardSessionScreen$lambda$12`(selectedRectFilledDelegate)
        composerImpl.c0(-1224400529)
        val fillChanged = composerImpl.i(vm) or composerImpl.g(selectedColorDelegate) or
            composerImpl.g(selectedWidthDelegate) or composerImpl.g(selectedRectFilledDelegate)
        var fillCached: Any? = composerImpl.Q()
        // Rebuilt when vm or any of the three style delegates changes. The lambda re-reads colour
        // and width and negates the current filled flag for RECT. For example, filled true sends
        // false to vm.applyStyle.
        if (fillChanged || fillCached === empty) {
            fillCached = {
                vm.applyStyle(
                    BoardStyleTool.RECT,
                    BoardToolStyle(
                        `BoardSessionScreen$lambda$21`(selectedColorDelegate),
                        `BoardSessionScreen$lambda$22`(selectedWidthDelegate),
                        !`BoardSessionScreen$lambda$12`(selectedRectFilledDelegate),
                    ),
                )
            }
            composerImpl.n0(fillCached)
        }
        val onToggleRectFill = fillCached as () -> Unit
        composerImpl.q(false)
        composerImpl.c0(-1633490746)
        var modeToggleCached: Any? = composerImpl.Q()
        if (modeToggleCached === empty) {
            // Cached once, because it reads modeDelegate when invoked. It first clears the chosen
            // style tool to null, then switches DRAW to NAV and any other mode to DRAW.
            modeToggleCached = {
                `BoardSessionScreen$lambda$16`(styleToolDelegate, null)
                val current: BoardMode = `BoardSessionScreen$lambda$55`(modeDelegate)
                val draw = BoardMode.DRAW
                `BoardSessionScreen$lambda$56`(modeDelegate, if (current == draw) BoardMode.NAV else draw)
            }
            composerImpl.n0(modeToggleCached)
        }
        val onToggleMode = modeToggleCached as () -> Unit
        composerImpl.q(false)
        composerImpl.c0(5004770)
        val selectModeChanged = composerImpl.i(vm)
        var selectModeCached: Any? = composerImpl.Q()
        if (selectModeChanged || selectModeCached === empty) {
            // Forwards straight to vm.selectMode and is rebuilt only when vm changes. The shape
            // callback below follows the same rule.
            selectModeCached = { selected: BoardInputMode ->
                vm.selectMode(selected)
            }
            composerImpl.n0(selectModeCached)
        }
        val onSelectMode = selectModeCached as (BoardInputMode) -> Unit
        composerImpl.q(false)
        composerImpl.c0(5004770)
        val selectShapeChanged = composerImpl.i(vm)
        var selectShapeCached: Any? = composerImpl.Q()
        if (selectShapeChanged || selectShapeCached === empty) {
            selectShapeCached = { selected: BoardShape ->
                vm.selectShape(selected)
            }
            composerImpl.n0(selectShapeCached)
        }
        val onSelectShape = selectShapeCached as (BoardShape) -> Unit
        composerImpl.q(false)
        composerImpl.c0(-1633490746)
        val styleToolChanged = composerImpl.i(vm)
        var styleToolCached: Any? = composerImpl.Q()
        if (styleToolChanged || styleToolCached === empty) {
            // PEN, HIGHLIGHTER, ERASER and TEXT set an input mode, while LINE, RECT, ELLIPSE and
            // ARROW set a shape. The tool is stored only after the vm call, so styleToolDelegate
            // holds the last tool chosen until the mode toggle resets it to null.
            styleToolCached = { tool: BoardStyleTool ->
                when (tool) {
                    BoardStyleTool.PEN -> vm.selectMode(BoardInputMode.PEN)
                    BoardStyleTool.HIGHLIGHTER -> vm.selectMode(BoardInputMode.HIGHLIGHTER)
                    BoardStyleTool.ERASER -> vm.selectMode(BoardInputMode.ERASER)
                    BoardStyleTool.TEXT -> vm.selectMode(BoardInputMode.TEXT)
                    BoardStyleTool.LINE -> vm.selectShape(BoardShape.LINE)
                    BoardStyleTool.RECT -> vm.selectShape(BoardShape.RECT)
                    BoardStyleTool.ELLIPSE -> vm.selectShape(BoardShape.ELLIPSE)
                    BoardStyleTool.ARROW -> vm.selectShape(BoardShape.ARROW)
                }
                `BoardSessionScreen$lambda$16`(styleToolDelegate, tool)
            }
            composerImpl.n0(styleToolCached)
        }
        val onSelectStyleTool = styleToolCached as (BoardStyleTool) -> Unit
        composerImpl.q(false)
        composerImpl.c0(5004770)
        var clearCached: Any? = composerImpl.Q()
        if (clearCached === empty) {
            // Only raises showClearConfirmDelegate; no strokes are removed in this lambda.
            clearCached = {
                `BoardSessionScreen$lambda$34`(showClearConfirmDelegate, true)
            }
            composerImpl.n0(clearCached)
        }
        val onClear = clearCached as () -> Unit
        composerImpl.q(false)
        BoardToolbar(
            mode,
            inputMode,
            shape,
            selectedColor,
            selectedWidth,
            rectFilled,
            onToggleRectFill,
            onToggleMode,
            onSelectMode,
            onSelectShape,
            onSelectStyleTool,
            onClear,
            composer,
            12582912,
            48,
        )
        // Closes the column opened at the top of invoke, after the Box and its contents have
        // already been closed.
        composerImpl.q(true)
    }
}
