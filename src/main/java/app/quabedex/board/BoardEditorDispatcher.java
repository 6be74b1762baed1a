/*
 * Five editor update callbacks share one captured V.d0_2 holder, and the kind passed to the
 * constructor picks which update receives the argument. Kinds 0 and 4 expect a String, 1 and 3 a
 * Float, and 2 a BoardStyleHSV.
 */
package app.quabedex.board;

/**
 * Coalesces one-argument lambdas that forward to an existing implementation method with
 * the captured state. kind selects the target.
 */
public final class BoardEditorDispatcher implements kotlin.jvm.functions.Function1 {
  public final int kind;
  public final V.d0_2 state;

  public BoardEditorDispatcher(V.d0_2 state, int kind) {
    this.kind = kind;
    this.state = state;
  }

  @Override
  public final Object invoke(Object p1) {
    // Any value outside 0 to 3 falls through to the text update. Float arguments are unboxed, so a
    // null for kind 1 or 3 throws NullPointerException.
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardShareTargetDialogKt$BoardShareTargetDialog$3.updateQuery(this.state, (String) (p1));
      case 1:
        return app.quabedex.board.BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.updateSize(this.state, (float) ((Float) p1));
      case 2:
        return app.quabedex.board.BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.updateColor(this.state, (app.quabedex.board.BoardStyleHSV) (p1));
      case 3:
        return app.quabedex.board.BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.updateOpacity(this.state, (float) ((Float) p1));
      default:
        return app.quabedex.board.BoardViewsKt$BoardSessionScreen$8$2.updateText(this.state, (String) (p1));
    }
  }
}
