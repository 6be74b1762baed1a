/*
 * One BoardIncomingCall is paired with a kind, so that a single Function0 type can serve as the
 * accept, decline or dismiss action for that call.
 */
package app.quabedex.board;

/**
 * Coalesces no-argument thunks that forward with the captured call value.
 * kind selects the target.
 */
public final class BoardIncomingCallDispatcher implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final app.quabedex.board.BoardIncomingCall call;

  public BoardIncomingCallDispatcher(app.quabedex.board.BoardIncomingCall call, int kind) {
    this.kind = kind;
    this.call = call;
  }

  @Override
  public final Object invoke() {
    // Kind 0 accepts and 1 declines; every other value, not just 2, dismisses the call.
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardIncomingViewKt$BoardIncomingOverlay$1$1.accept(this.call);
      case 1:
        return app.quabedex.board.BoardIncomingViewKt$BoardIncomingOverlay$1$1.decline(this.call);
      default:
        return app.quabedex.board.BoardIncomingViewKt$BoardIncomingOverlay$1$1.dismiss(this.call);
    }
  }
}
