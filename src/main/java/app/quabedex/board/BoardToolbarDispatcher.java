/*
 * A tool-selection callback is bound with a kind. Each kind forwards the same Function1 to a
 * different select method, so one object per toolbar button is enough to pick the matching drawing
 * tool.
 */
package app.quabedex.board;

/**
 * Coalesces no-argument thunks that forward with the captured callback.
 * kind selects the target.
 */
public final class BoardToolbarDispatcher implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final kotlin.jvm.functions.Function1 content;

  public BoardToolbarDispatcher(int kind, kotlin.jvm.functions.Function1 content) {
    this.kind = kind;
    this.content = content;
  }

  @Override
  public final Object invoke() {
    // Kinds 0 to 6 select the pen, eraser, highlighter, line, rectangle, ellipse and text tools in
    // that order. Any other value, including 7 or a negative one, selects the hand tool.
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardToolbarViewsKt.selectPen(this.content);
      case 1:
        return app.quabedex.board.BoardToolbarViewsKt.selectEraser(this.content);
      case 2:
        return app.quabedex.board.BoardToolbarViewsKt.selectHighlighter(this.content);
      case 3:
        return app.quabedex.board.BoardToolbarViewsKt.selectLine(this.content);
      case 4:
        return app.quabedex.board.BoardToolbarViewsKt.selectRect(this.content);
      case 5:
        return app.quabedex.board.BoardToolbarViewsKt.selectEllipse(this.content);
      case 6:
        return app.quabedex.board.BoardToolbarViewsKt.selectText(this.content);
      default:
        return app.quabedex.board.BoardToolbarViewsKt.selectHand(this.content);
    }
  }
}
