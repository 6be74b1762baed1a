/*
 * One captured V.d0_2 holder is tied to a kind, and invoke maps that kind to one of fourteen
 * no-argument actions on the holder. These cover the history cards, the session screen and the
 * snapshot screen. Several kinds form show and hide pairs on the same holder: 3 and 4, 8 and 9, 10
 * and 11, and 12 and 13.
 */
package app.quabedex.board;

/**
 * Coalesces no-argument thunks that forward the captured state to an existing
 * implementation method. kind selects the target.
 */
public final class BoardThunkDispatcher implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final V.d0_2 source;

  public BoardThunkDispatcher(V.d0_2 source, int kind) {
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final Object invoke() {
    // Any kind above 12, or a negative one, runs hideDialog. A new target therefore needs its own
    // case before default, or it will silently hide the dialog instead.
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardHistoryCardsKt$BoardSnapshotCard$6.onClick(this.source);
      case 1:
        return app.quabedex.board.BoardViewsKt$BoardSessionScreen$12.onClick(this.source);
      case 2:
        return app.quabedex.board.BoardViewsKt$BoardSessionScreen$16.onClick(this.source);
      case 3:
        return app.quabedex.board.BoardViewsKt$BoardSessionScreen$8$1$1.show(this.source);
      case 4:
        return app.quabedex.board.BoardViewsKt$BoardSessionScreen$8$1$1.hide(this.source);
      case 5:
        return app.quabedex.board.BoardViewsKt$BoardSessionScreen$8$1$3.onClick(this.source);
      case 6:
        return app.quabedex.board.BoardViewsKt$BoardSessionScreen$8$2.onDismiss(this.source);
      case 7:
        return app.quabedex.board.BoardViewsKt$BoardSnapshotScreen$2$2.onClick(this.source);
      case 8:
        return app.quabedex.board.BoardHistoryCardsKt.showMenu(this.source);
      case 9:
        return app.quabedex.board.BoardHistoryCardsKt.hideMenu(this.source);
      case 10:
        return app.quabedex.board.BoardViewsKt.showMenu(this.source);
      case 11:
        return app.quabedex.board.BoardViewsKt.hideMenu(this.source);
      case 12:
        return app.quabedex.board.BoardViewsKt.showDialog(this.source);
      default:
        return app.quabedex.board.BoardViewsKt.hideDialog(this.source);
    }
  }
}
