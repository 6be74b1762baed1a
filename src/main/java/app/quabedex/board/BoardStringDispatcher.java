package app.quabedex.board;

/**
 * Coalesces one-argument lambdas that forward the captured text and the argument to an
 * existing implementation method. kind selects the target.
 */
public final class BoardStringDispatcher implements kotlin.jvm.functions.Function1 {
  /**
   * Kind 0 routes to the render-utils applySemantics and any other value to the toolbar one. Both
   * take text first and p1 second.
   */
  public final int kind;
  public final String text;

  public BoardStringDispatcher(String text, int kind) {
    this.kind = kind;
    this.text = text;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardRenderUtilsKt.applySemantics(this.text, (T0.B_2) p1);
      default:
        return app.quabedex.board.BoardToolbarViewsKt.applySemantics(this.text, (T0.B_2) p1);
    }
  }
}
