/*
 * Two drawing callbacks share six captured values: a position handler for the minimap (kind 0) and
 * a snapshot draw (kind 1). The scalar values keep the same fields in both shapes. transform and
 * bounds are Object fields whose real type differs by kind and is restored by casts in invoke.
 */
package app.quabedex.board;

/**
 * Coalesces one-argument lambdas that forward to an existing implementation method.
 * kind selects the target and is fixed by the constructor used.
 */
public final class BoardMinimapDispatcher implements kotlin.jvm.functions.Function1 {
  public final int kind;
  public final float scale;
  public final float offsetX;
  public final Object transform;
  public final Object bounds;
  public final float offsetY;
  public final float padding;

  /**
   * Overload resolution chooses this constructor because the first parameter is a Function1. Here
   * transform holds that function and bounds holds a BoardBBox.
   */
  public BoardMinimapDispatcher(kotlin.jvm.functions.Function1 transform, app.quabedex.board.BoardBBox bounds, float scale, float offsetX, float offsetY, float padding) {
    this.kind = 0;
    this.transform = transform;
    this.bounds = bounds;
    this.scale = scale;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.padding = padding;
  }

  /**
   * This constructor starts with two floats, so it cannot be confused with the first. transform
   * here holds a List and bounds holds a BoardStroke.
   */
  public BoardMinimapDispatcher(float scale, float offsetX, java.util.List transform, app.quabedex.board.BoardStroke bounds, float offsetY, float padding) {
    this.kind = 1;
    this.scale = scale;
    this.offsetX = offsetX;
    this.transform = transform;
    this.bounds = bounds;
    this.offsetY = offsetY;
    this.padding = padding;
  }

  @Override
  public final Object invoke(Object p1) {
    // The argument is cast to r0.d_2 for kind 0 and to u0.e_2 otherwise; any other type throws
    // ClassCastException.
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardRenderUtilsKt$BoardMinimap$5$1.onPosition((kotlin.jvm.functions.Function1) (this.transform), (app.quabedex.board.BoardBBox) (this.bounds), this.scale, this.offsetX, this.offsetY, this.padding, (r0.d_2) p1);
      default:
        return app.quabedex.board.BoardViewsKt.drawSnapshot(this.scale, this.offsetX, (java.util.List) (this.transform), (app.quabedex.board.BoardStroke) (this.bounds), this.offsetY, this.padding, (u0.e_2) p1);
    }
  }
}
