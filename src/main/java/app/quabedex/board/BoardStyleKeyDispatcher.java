/*
 * One Function2 type serves two composable items from different packages: a style preset item
 * (kind 0) and a contact key trust item (any other kind). tool, style and callback are loosely
 * typed shared slots that invoke casts per kind. The flags, colors and the two ints pass through
 * unchanged.
 */
package app.quabedex.board;

/**
 * Coalesces two-argument composable lambdas that forward straight through with no extra
 * logic. kind selects the target.
 */
public final class BoardStyleKeyDispatcher implements kotlin.jvm.functions.Function2 {
  public final int kind;
  public final Object tool;
  public final Object style;
  public final boolean enabled;
  public final boolean selected;
  public final l0.q_2 colors;
  public final kotlin.Function callback;
  public final int rows;
  public final int cols;

  /**
   * The constructor does not check the captured values against kind. For kind 0, tool must be a
   * BoardStyleTool, style a BoardToolStyle and callback a Function2. Otherwise they must be an
   * IdentityPublicKey, a ContactKeyTrustStatus and a Function0. A mismatch only shows up at
   * invoke, as a ClassCastException.
   */
  public BoardStyleKeyDispatcher(Object tool, Object style, boolean enabled, boolean selected, l0.q_2 colors, kotlin.Function callback, int rows, int cols, int kind) {
    this.kind = kind;
    this.tool = tool;
    this.style = style;
    this.enabled = enabled;
    this.selected = selected;
    this.colors = colors;
    this.callback = callback;
    this.rows = rows;
    this.cols = cols;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // The Composer and the unboxed Integer go last, after rows and cols, for both targets.
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardStylePresetsKt.presetItem((app.quabedex.board.BoardStyleTool) (this.tool), (app.quabedex.board.BoardToolStyle) (this.style), this.enabled, this.selected, this.colors, (kotlin.jvm.functions.Function2) (this.callback), this.rows, this.cols, (androidx.compose.runtime.Composer) p1, (int) ((Integer) p2));
      default:
        return app.quabedex.security.IdentityKeyViewsKt.keyTrustItem((app.quabedex.security.IdentityPublicKey) (this.tool), (app.quabedex.security.ContactKeyTrustStatus) (this.style), this.enabled, this.selected, this.colors, (kotlin.jvm.functions.Function0) (this.callback), this.rows, this.cols, (androidx.compose.runtime.Composer) p1, (int) ((Integer) p2));
    }
  }
}
