/*
 * No-argument callback bound to one BoardIncomingCall. Its id picks whether invoking it declines
 * the call, hides and verifies it, or retries it through the incoming overlay handlers.
 */
package app.quabedex.board;

public final class BoardIncomingThunk implements m4.a_2 {
  public final int $id;
  public final BoardIncomingCall incomingCall;

  public BoardIncomingThunk(BoardIncomingCall call, int i) {
    this.$id = i;
    this.incomingCall = call;
  }

  @Override
  public final Object invoke() {
    // Any id other than 0 or 1 means retry.
    switch (this.$id) {
      case 0:
        return BoardIncomingViewKt$BoardIncomingOverlay$1$1.decline(this.incomingCall);
      case 1:
        return BoardIncomingViewKt$BoardIncomingOverlay$1$1.hideAndVerify(this.incomingCall);
      default:
        return BoardIncomingViewKt$BoardIncomingOverlay$1$1.retry(this.incomingCall);
    }
  }
}
