/*
 * Supplies the content of the tool style sheet. It applies the same low-bits and F() skip guard as
 * the editor body; otherwise it forwards its five constructor values unchanged to
 * BoardToolStyleEditor, together with a modifier built from E0_2.c and t.c_2.e(composer).l.
 */
package app.quabedex.board

import java.util.WeakHashMap

import t.E0_2
import t.R0_2

internal class BoardToolStyleSheetLambda(
    private val tool: BoardStyleTool,
    private val current: BoardToolStyle,
    private val history: List<BoardToolStyle>,
    private val onDismiss: () -> Unit,
    private val onPick: (BoardToolStyle, Boolean) -> Unit,
) : (V.l_2, Int) -> Unit {

    /**
     * 工具样式编辑 sheet 内容: tool/current/history/callbacks 都由调用方注入.
     */
    override fun invoke(composer: V.l_2, changed: Int) {
        if ((changed and 3) == 2) {
            val composerImpl = composer as V.J_2
            if (composerImpl.F()) {
                composerImpl.W()
                return
            }
        }
        val tool2: BoardStyleTool = this.tool
        val current2: BoardToolStyle = this.current
        val history2: List<BoardToolStyle> = this.history
        val onDismiss2: () -> Unit = this.onDismiss
        val onPick2: (BoardToolStyle, Boolean) -> Unit = this.onPick
        val fillModifier: t.H_2 = E0_2.c
        val insetsHolders: WeakHashMap<*, *> = R0_2.w
        // The caller supplies only tool, current, history, onDismiss and onPick. The modifier is
        // recomputed from the composer on each invocation, and the last two arguments are always
        // 0.
        BoardToolbarViewsKt.BoardToolStyleEditor(
            tool2,
            current2,
            history2,
            onDismiss2,
            onPick2,
            t.d_2.G(fillModifier, t.c_2.e(composer).l),
            composer,
            0,
            0
        )
    }
}
