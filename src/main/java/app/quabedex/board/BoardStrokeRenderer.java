/*
 * Eight rendering inputs are captured here. When the object is called with a Composer and an int,
 * it forwards all of them in the same order to strokeLayer (kind 0) or to strokePreview (any other
 * kind), so both targets must keep matching parameter lists.
 */
package app.quabedex.board;

/**
 * Coalesces two-argument composable lambdas that forward straight to one callee with a
 * common argument prefix. kind selects the target.
 */
public final class BoardStrokeRenderer implements kotlin.jvm.functions.Function2 {
  public final int kind;
  public final java.util.List items;
  public final app.quabedex.board.BoardStroke stroke;
  public final long startTime;
  public final float originX;
  public final float originY;
  public final float zoom;
  public final kotlin.jvm.functions.Function1 onDraw;
  public final int color;

  /**
   * kind comes last and is not checked. Only 0 selects strokeLayer, so kinds 1 and 7 alike render
   * the preview.
   */
  public BoardStrokeRenderer(java.util.List items, app.quabedex.board.BoardStroke stroke, long startTime, float originX, float originY, float zoom, kotlin.jvm.functions.Function1 onDraw, int color, int kind) {
    this.kind = kind;
    this.items = items;
    this.stroke = stroke;
    this.startTime = startTime;
    this.originX = originX;
    this.originY = originY;
    this.zoom = zoom;
    this.onDraw = onDraw;
    this.color = color;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    switch (this.kind) {
      case 0:
        // The second argument is unboxed from Integer, so a null there throws
        // NullPointerException.
        return app.quabedex.board.BoardRenderUtilsKt.strokeLayer(this.items, this.stroke, this.startTime, this.originX, this.originY, this.zoom, this.onDraw, this.color, (androidx.compose.runtime.Composer) p1, (int) ((Integer) p2));
      default:
        return app.quabedex.board.BoardRenderUtilsKt.strokePreview(this.items, this.stroke, this.startTime, this.originX, this.originY, this.zoom, this.onDraw, this.color, (androidx.compose.runtime.Composer) p1, (int) ((Integer) p2));
    }
  }
}
