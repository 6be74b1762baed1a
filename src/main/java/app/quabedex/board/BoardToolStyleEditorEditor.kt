/*
 * Draws the style editor body: a live preview beside either a width slider (eraser) or a colour
 * palette (other tools), an optional width slider below it, and a row of recent styles. Value
 * changes go with the customHSV and customWidth holders to `lambda$37` and `lambda$40`. onPick is
 * called only from the finish callbacks, with false, or from a recent cell, with true. The preview
 * and every finish callback build their style through `BoardToolStyleEditor$customStyle` from the
 * same four inputs. Each callback lambda is read back with Q(), and it is re-created and passed to
 * n0() only when its key checks return true or Q() yields `empty`.
 */
package app.quabedex.board

import L0.f_2

import R.R4
import R.l5
import R.m5

import V.a1_2
import V.q0_2

import l0.b_2

import t.A0_2
import t.C0_2
import t.E0_2
import t.w_2
import t.z0_2

/**
 * All seven values are fixed per instance. The current colour and width are not stored here; they
 * are read from customHSV and customWidth through `lambda$36` and `lambda$39` on each invocation.
 */
internal class BoardToolStyleEditorEditor(
    private val editorGap: Float,
    private val rectFilled: Boolean,
    private val tool: BoardStyleTool,
    private val customWidth: V.d0_2<Float>,
    private val onPick: (BoardToolStyle, Boolean) -> Unit,
    private val customHSV: V.d0_2<BoardStyleHSV>,
    private val recent: List<BoardToolStyle>,
) : (V.l_2, Int) -> Unit {
    /**
     * Palette finish callback: builds the style from the current tool, the fill flag and the HSV
     * and width holders, then passes it to onPick with false, whereas onHistoryStylePicked passes
     * true.
     */
    private fun onCustomStyleChanged(
        onPick: (BoardToolStyle, Boolean) -> Unit,
        tool: BoardStyleTool,
        rectFilled: Boolean,
        customHSV: V.d0_2<BoardStyleHSV>,
        customWidth: V.d0_2<Float>,
    ): Unit {
        onPick.invoke(BoardToolbarViewsKt.`BoardToolStyleEditor$customStyle`(tool, rectFilled, customHSV, customWidth), false)
        return Unit
    }

    /**
     * Palette value-change callback. It only forwards to `lambda$37` and never calls onPick, so
     * intermediate colours reach onPick only when the finish callback runs.
     */
    private fun onHsvChanged(customHSV: V.d0_2<BoardStyleHSV>, hsv: BoardStyleHSV): Unit {
        BoardToolbarViewsKt.`BoardToolStyleEditor$lambda$37`(customHSV, hsv)
        return Unit
    }

    /**
     * Value-change callback of the lower width slider; it forwards the same way as
     * onWidthSliderChanged and makes no onPick call.
     */
    private fun onWidthChanged(customWidth: V.d0_2<Float>, width: Float): Unit {
        BoardToolbarViewsKt.`BoardToolStyleEditor$lambda$40`(customWidth, width)
        return Unit
    }

    /**
     * Finish callback of the eraser's in-row slider. Its body matches onCustomStyleChanged, so the
     * eraser's reported style also passes the current HSV holder to customStyle.
     */
    private fun onEraserStyleChanged(
        onPick: (BoardToolStyle, Boolean) -> Unit,
        tool: BoardStyleTool,
        rectFilled: Boolean,
        customHSV: V.d0_2<BoardStyleHSV>,
        customWidth: V.d0_2<Float>,
    ): Unit {
        onPick.invoke(BoardToolbarViewsKt.`BoardToolStyleEditor$customStyle`(tool, rectFilled, customHSV, customWidth), false)
        return Unit
    }

    /**
     * Finish callback of the lower width slider; it has the same effect as onCustomStyleChanged.
     */
    private fun onCustomStyleChangedInSlider(
        onPick: (BoardToolStyle, Boolean) -> Unit,
        tool: BoardStyleTool,
        rectFilled: Boolean,
        customHSV: V.d0_2<BoardStyleHSV>,
        customWidth: V.d0_2<Float>,
    ): Unit {
        onPick.invoke(BoardToolbarViewsKt.`BoardToolStyleEditor$customStyle`(tool, rectFilled, customHSV, customWidth), false)
        return Unit
    }

    /**
     * Passes a recent style to onPick unchanged, with true; customHSV and customWidth are not
     * updated here.
     */
    private fun onHistoryStylePicked(onPick: (BoardToolStyle, Boolean) -> Unit, style: BoardToolStyle): Unit {
        onPick.invoke(style, true)
        return Unit
    }

    /**
     * Value-change callback of the eraser slider; it forwards to `lambda$40` just like
     * onWidthChanged.
     */
    private fun onWidthSliderChanged(customWidth: V.d0_2<Float>, width: Float): Unit {
        BoardToolbarViewsKt.`BoardToolStyleEditor$lambda$40`(customWidth, width)
        return Unit
    }

    override fun invoke(composer: V.l_2, changed: Int) {
        // When the low two bits of changed equal 2 (changed = 6 gives 6 and 3 = 2) and F() returns
        // true, W() is called and the whole body is skipped. With changed = 0 or 1 the body always
        // runs.
        if ((changed and 3) == 2) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        val defaultArrangement: t.c_2 = t.k_2.a
        // editorGap reaches only the outer column, through t.k_2.g; the preview row passes a fixed
        // 10f and the recent rows pass 8f to the same call.
        val columnArrangement: t.i_2 = t.k_2.g(editorGap)
        val rectFilled2: Boolean = rectFilled
        val tool2: BoardStyleTool = tool
        val customWidth2: V.d0_2<Float> = customWidth
        val onPick2: (BoardToolStyle, Boolean) -> Unit = onPick
        val customHSV2: V.d0_2<BoardStyleHSV> = customHSV
        val recent2: List<BoardToolStyle> = recent
        val modifier: l0.n_2 = l0.n_2.a
        val start: l0.g_2 = b_2.p
        val columnPolicy: w_2 = t.v_2.a(columnArrangement, start, composer, 0)
        val composerImpl = composer as V.J_2

        // Outer column node
        val keyHash: Int = composerImpl.T.hashCode()
        val localMap: q0_2 = composerImpl.m()
        val materialized: l0.q_2 = l0.a_2.c(composer, modifier)
        val constructor: f_2 = L0.g_2.b
        // Every node below repeats this order: g0, then l(constructor) when S is true or q0
        // otherwise, then measure policy, local map, key hash, reconcile and modifier. This outer
        // node is closed by the last q(true) in invoke, and each nested node by its own q(true).
        composerImpl.g0()
        if (composerImpl.S) {
            composerImpl.l(constructor)
        } else {
            composerImpl.q0()
        }
        val setMeasurePolicy: L0.e_2 = L0.g_2.f
        V.r_2.G(composer, columnPolicy, setMeasurePolicy)
        val setLocalMap: L0.e_2 = L0.g_2.e
        V.r_2.G(composer, localMap, setLocalMap)
        val setKeyHash: L0.e_2 = L0.g_2.g
        V.r_2.G(composer, keyHash, setKeyHash)
        val reconcile: L0.d_2 = L0.g_2.h
        V.r_2.C(composer, reconcile)
        val setModifier: L0.e_2 = L0.g_2.d
        V.r_2.G(composer, materialized, setModifier)

        // Row with the live preview and the tool-specific editor
        val rowModifier: l0.q_2 = E0_2.d(modifier, 1.0f)
        val centerVertically: l0.h_2 = b_2.n
        val rowPolicy: A0_2 = z0_2.a(t.k_2.g(10f), centerVertically, composer, 54)
        val rowKeyHash: Int = composerImpl.T.hashCode()
        val rowLocalMap: q0_2 = composerImpl.m()
        val rowMaterialized: l0.q_2 = l0.a_2.c(composer, rowModifier)
        composerImpl.g0()
        if (composerImpl.S) {
            composerImpl.l(constructor)
        } else {
            composerImpl.q0()
        }
        V.r_2.G(composer, rowPolicy, setMeasurePolicy)
        V.r_2.G(composer, rowLocalMap, setLocalMap)
        // Takes the same setKeyHash and reconcile values that the outer node applied with separate
        // G and C calls.
        ComposeOutlines.setCompositeKeyHash(rowKeyHash, composer, setKeyHash, composer, reconcile)
        V.r_2.G(composer, rowMaterialized, setModifier)
        val rowScope: C0_2 = C0_2.a
        // The preview's style is computed here on every invocation from the current holders, not
        // taken from anything already reported to onPick.
        BoardStyleLivePreviewKt.BoardStyleLivePreview(
            tool2,
            BoardToolbarViewsKt.`BoardToolStyleEditor$customStyle`(tool2, rectFilled2, customHSV2, customWidth2),
            composer,
            0
        )
        val eraser: BoardStyleTool = BoardStyleTool.ERASER
        val empty: V.d_2 = V.k_2.a
        // ERASER gets a width slider in this row and no lower slider. Any other tool gets the
        // palette here, plus the lower slider only when rectFilled is false, so a non-eraser tool
        // with rectFilled = true shows no width slider at all.
        if (tool2 == eraser) {
            // Eraser: only a width slider next to the preview
            composerImpl.c0(1325452609)
            val weighted: l0.q_2 = rowScope.a(modifier, true)
            val sliderColumnPolicy: w_2 = t.v_2.a(t.k_2.c, start, composer, 0)
            val sliderKeyHash: Int = composerImpl.T.hashCode()
            val sliderLocalMap: q0_2 = composerImpl.m()
            val sliderMaterialized: l0.q_2 = l0.a_2.c(composer, weighted)
            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(constructor)
            } else {
                composerImpl.q0()
            }
            V.r_2.G(composer, sliderColumnPolicy, setMeasurePolicy)
            V.r_2.G(composer, sliderLocalMap, setLocalMap)
            ComposeOutlines.setCompositeKeyHash(sliderKeyHash, composer, setKeyHash, composer, reconcile)
            V.r_2.G(composer, sliderMaterialized, setModifier)
            val label: String = e2.p_2.b("Size", composer)
            val width: Float = BoardToolbarViewsKt.`BoardToolStyleEditor$lambda$39`(customWidth2)
            val store: BoardToolStyleStore = BoardToolStyleStore.INSTANCE
            val widthRange = store.getWidthRange()
            val widthSteps: Int = store.getWidthSteps()
            composerImpl.c0(5004770)
            // The width callback captures only customWidth2, so this single check decides whether
            // it is re-created.
            val widthChanged: Boolean = composerImpl.g(customWidth2)
            var onWidthChange = composerImpl.Q()
            // Re-created and stored with n0() when the check is true or Q() returned `empty`;
            // otherwise the lambda from Q() is reused.
            if (widthChanged || onWidthChange === empty) {
                onWidthChange = { value: Float -> onWidthSliderChanged(customWidth2, value) }
                composerImpl.n0(onWidthChange)
            }
            // The slot value is cast back to the callback type the slider expects.
            val onValueChange = onWidthChange as (Float) -> Unit
            composerImpl.q(false)
            composerImpl.c0(-1224400529)
            // The five checks cover every value the finish lambda captures. Using `or` instead of
            // `||` runs all of them on each pass, so the call sequence does not depend on which
            // check returns true first.
            val styleKeysChanged: Boolean = composerImpl.g(onPick2) or composerImpl.e(tool2.ordinal) or
                composerImpl.g(customHSV2) or composerImpl.g(customWidth2) or composerImpl.h(rectFilled2)
            var onFinished = composerImpl.Q()
            if (styleKeysChanged || onFinished === empty) {
                onFinished = { onEraserStyleChanged(onPick2, tool2, rectFilled2, customHSV2, customWidth2) }
                composerImpl.n0(onFinished)
            }
            val onValueChangeFinished = onFinished as () -> Unit
            composerImpl.q(false)
            // Width comes from `lambda$39`, and range and step count come from
            // BoardToolStyleStore, the same sources the lower slider uses.
            BoardToolbarViewsKt.BoardStyleSlider(label, "size", width, widthRange, widthSteps, onValueChange, onValueChangeFinished, composer, 48, 0)
            // q(true) closes the slider column node; the following q(false) closes the eraser
            // group.
            composerImpl.q(true)
            composerImpl.q(false)
        } else {
            // Other tools: colour palette next to the preview
            composerImpl.c0(1325843860)
            val hsv: BoardStyleHSV = BoardToolbarViewsKt.`BoardToolStyleEditor$lambda$36`(customHSV2)
            val paletteModifier: l0.q_2 = E0_2.e(rowScope.a(modifier, true), 64f)
            composerImpl.c0(5004770)
            // The colour callback captures only customHSV2, so only that check decides whether it
            // is re-created.
            val hsvChanged: Boolean = composerImpl.g(customHSV2)
            var onHsvChange = composerImpl.Q()
            if (hsvChanged || onHsvChange === empty) {
                onHsvChange = { value: BoardStyleHSV -> onHsvChanged(customHSV2, value) }
                composerImpl.n0(onHsvChange)
            }
            val onColorChange = onHsvChange as (BoardStyleHSV) -> Unit
            composerImpl.q(false)
            composerImpl.c0(-1224400529)
            // Same five checks as the eraser branch, since this finish lambda captures the same
            // values.
            val styleKeysChanged: Boolean = composerImpl.g(onPick2) or composerImpl.e(tool2.ordinal) or
                composerImpl.g(customHSV2) or composerImpl.g(customWidth2) or composerImpl.h(rectFilled2)
            var onFinished = composerImpl.Q()
            if (styleKeysChanged || onFinished === empty) {
                onFinished = { onCustomStyleChanged(onPick2, tool2, rectFilled2, customHSV2, customWidth2) }
                composerImpl.n0(onFinished)
            }
            val onColorChangeFinished = onFinished as () -> Unit
            composerImpl.q(false)
            // The palette shows the HSV read from `lambda$36` and reports changes through the two
            // callbacks built above.
            BoardStylePaletteKt.BoardStylePalette(hsv, paletteModifier, onColorChange, onColorChangeFinished, composer, 0)
            composerImpl.q(false)
        }
        // Closes the row. The c0(-11868461) group that follows always opens and closes, whether or
        // not the lower slider is drawn.
        composerImpl.q(true)
        composerImpl.c0(-11868461)
        // Stroke width slider below the row for unfilled, non-eraser tools
        if (!rectFilled2 && tool2 != eraser) {
            val label: String = e2.p_2.b("Size", composer)
            val width: Float = BoardToolbarViewsKt.`BoardToolStyleEditor$lambda$39`(customWidth2)
            val store: BoardToolStyleStore = BoardToolStyleStore.INSTANCE
            val widthRange = store.getWidthRange()
            val widthSteps: Int = store.getWidthSteps()
            composerImpl.c0(5004770)
            val widthChanged: Boolean = composerImpl.g(customWidth2)
            var onWidthChange = composerImpl.Q()
            if (widthChanged || onWidthChange === empty) {
                onWidthChange = { value: Float -> onWidthChanged(customWidth2, value) }
                composerImpl.n0(onWidthChange)
            }
            val onValueChange = onWidthChange as (Float) -> Unit
            composerImpl.q(false)
            composerImpl.c0(-1224400529)
            val styleKeysChanged: Boolean = composerImpl.g(onPick2) or composerImpl.e(tool2.ordinal) or
                composerImpl.g(customHSV2) or composerImpl.g(customWidth2) or composerImpl.h(rectFilled2)
            var onFinished = composerImpl.Q()
            if (styleKeysChanged || onFinished === empty) {
                // Keyed like the in-row finish callbacks, but calls onCustomStyleChangedInSlider.
                onFinished = { onCustomStyleChangedInSlider(onPick2, tool2, rectFilled2, customHSV2, customWidth2) }
                composerImpl.n0(onFinished)
            }
            val onValueChangeFinished = onFinished as () -> Unit
            composerImpl.q(false)
            BoardToolbarViewsKt.BoardStyleSlider(label, "size", width, widthRange, widthSteps, onValueChange, onValueChangeFinished, composer, 48, 0)
        }
        composerImpl.q(false)
        // The recent group opens before the empty check, so an empty list still produces one open
        // and one close.
        composerImpl.c0(-11858368)
        // Recently used styles
        if (!recent2.isEmpty()) {
            val recentModifier: l0.q_2 = M0.M.w(
                E0_2.f(E0_2.d(modifier, 1.0f), BoardStyleGeometry.INSTANCE.getHitSize_D9Ej5fM(), 0.0f, 2),
                "board.style.recent"
            )
            val spacing = 8f
            val recentRowPolicy: A0_2 = z0_2.a(t.k_2.g(spacing), centerVertically, composer, 54)
            val recentKeyHash: Int = composerImpl.T.hashCode()
            val recentLocalMap: q0_2 = composerImpl.m()
            val recentMaterialized: l0.q_2 = l0.a_2.c(composer, recentModifier)
            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(constructor)
            } else {
                composerImpl.q0()
            }
            V.r_2.G(composer, recentRowPolicy, setMeasurePolicy)
            V.r_2.G(composer, recentLocalMap, setLocalMap)
            ComposeOutlines.setCompositeKeyHash(recentKeyHash, composer, setKeyHash, composer, reconcile)
            V.r_2.G(composer, recentMaterialized, setModifier)
            val text: String = e2.p_2.b("Recent", composer)
            val typographyLocal: a1_2 = m5.a
            R4.b(
                text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                (composerImpl.k(typographyLocal) as l5).o, composer, 0, 0,
                131070
            )
            val scrollModifier: l0.q_2 = o.z_2.r(rowScope.a(modifier, true), o.z_2.q(composer), false)
            val cellsPolicy: A0_2 = z0_2.a(t.k_2.g(spacing), b_2.m, composer, 6)
            val cellsKeyHash: Int = composerImpl.T.hashCode()
            val cellsLocalMap: q0_2 = composerImpl.m()
            val cellsMaterialized: l0.q_2 = l0.a_2.c(composer, scrollModifier)
            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(constructor)
            } else {
                composerImpl.q0()
            }
            V.r_2.G(composer, cellsPolicy, setMeasurePolicy)
            V.r_2.G(composer, cellsLocalMap, setLocalMap)
            ComposeOutlines.setCompositeKeyHash(cellsKeyHash, composer, setKeyHash, composer, reconcile)
            V.r_2.G(composer, cellsMaterialized, setModifier)
            composerImpl.c0(-373574148)
            // One cell per entry, in list order. Duplicate entries each get their own cell and
            // pick the same style, and an entry's click lambda is re-created when a check on
            // onPick2 or that style returns true.
            for (style in recent2) {
                composerImpl.c0(-1633490746)
                val cellKeysChanged: Boolean = composerImpl.g(onPick2) or composerImpl.g(style)
                var onCellClick = composerImpl.Q()
                if (cellKeysChanged || onCellClick === empty) {
                    onCellClick = { onHistoryStylePicked(onPick2, style) }
                    composerImpl.n0(onCellClick)
                }
                val onClick = onCellClick as () -> Unit
                composerImpl.q(false)
                BoardToolbarViewsKt.BoardHistoryStyleCell(tool2, style, onClick, composer, 0)
            }
            // q(false) ends the loop group opened by c0(-373574148); the two q(true) calls then
            // close the cells row and the recent row.
            composerImpl.q(false)
            composerImpl.q(true)
            composerImpl.q(true)
        }
        // q(false) closes the recent group, and the final q(true) closes the outer column opened
        // at the start.
        composerImpl.q(false)
        composerImpl.q(true)
    }
}
