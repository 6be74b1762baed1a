package app.quabedex.board;

/**
 * Coalesces one-argument lambdas that forward the captured value and the argument to an
 * existing implementation method. kind selects the target.
 */
public final class BoardPairDispatcher implements kotlin.jvm.functions.Function1 {
  public final int kind;
  /**
   * Kind 0 needs a List here and any other kind a BoardStyleHSV. A mismatch throws
   * ClassCastException on invoke.
   */
  public final Object value;

  public BoardPairDispatcher(int kind, Object value) {
    this.kind = kind;
    this.value = value;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardMemberStripKt.memberItems((java.util.List) (this.value), (v.p_2) p1);
      default:
        return app.quabedex.board.BoardStylePaletteKt.drawPalette((app.quabedex.board.BoardStyleHSV) (this.value), (u0.e_2) p1);
    }
  }
}
