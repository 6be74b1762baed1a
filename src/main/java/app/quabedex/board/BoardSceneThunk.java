/*
 * No-argument callback that holds one V.d0_2 state holder. On invoke it hands that holder to one
 * of fourteen board view or history card handlers, chosen by the id given at construction. Every
 * handler receives the same holder, so an instance acts only on the state it was built with.
 */
package app.quabedex.board;

public final class BoardSceneThunk implements m4.a_2 {
  public final int $id;
  public final V.d0_2 holder;

  public BoardSceneThunk(V.d0_2 mutableState, int i) {
    this.$id = i;
    this.holder = mutableState;
  }

  @Override
  public final Object invoke() {
    int variant = this.$id;
    V.d0_2 state = this.holder;
    // Ids 0 to 12 map one to one. Id 13, and any other value including a negative one, falls
    // through to hideShareTargets.
    switch (variant) {
      case 0:
        return BoardHistoryCardsKt$BoardSnapshotCard$6.dismissConfirm(state);
      case 1:
        return BoardViewsKt$BoardSessionScreen$12.hideClearConfirm(state);
      case 2:
        return BoardViewsKt$BoardSessionScreen$16.hideDeleteDraftConfirm(state);
      case 3:
        return BoardViewsKt$BoardSessionScreen$8$1$1.expandDraftMenu(state);
      case 4:
        return BoardViewsKt$BoardSessionScreen$8$1$1.collapseDraftMenu(state);
      case 5:
        return BoardViewsKt$BoardSessionScreen$8$1$3.openShareTargets(state);
      case 6:
        return BoardViewsKt$BoardSessionScreen$8$2.showClearConfirm(state);
      case 7:
        return BoardViewsKt$BoardSnapshotScreen$2$2.createAttemptHandler(state);
      case 8:
        return BoardHistoryCardsKt.showConfirm(state);
      case 9:
        return BoardHistoryCardsKt.hideConfirm(state);
      case 10:
        return BoardViewsKt.clearStyleTool(state);
      case 11:
        return BoardViewsKt.hideClearConfirm(state);
      case 12:
        return BoardViewsKt.hideDeleteDraftConfirm(state);
      default:
        return BoardViewsKt.hideShareTargets(state);
    }
  }
}
