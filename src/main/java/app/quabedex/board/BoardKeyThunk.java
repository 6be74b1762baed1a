/*
 * No-argument callback holding one untyped owner. The id decides both which handler runs and what
 * type the owner is cast to, so the object given to the constructor must match the id; for
 * example, id 1 needs a Context.
 */
package app.quabedex.board;

import android.content.Context;

public final class BoardKeyThunk implements m4.a_2 {
  public final int $id;
  public final Object owner;

  public BoardKeyThunk(int i, Object obj) {
    this.$id = i;
    this.owner = obj;
  }

  @Override
  public final Object invoke() {
    int variant = this.$id;
    Object ref = this.owner;
    // Every id other than 0, 1 or 2 expects a BoardLiveSession as owner.
    switch (variant) {
      case 0:
        return BoardKeyFlow$refresh$task$1.hasDeadline((BoardKeyFlow) ref);
      case 1:
        return BoardViewsKt$BoardSessionScreen$8$2$1$2$2.onOpenAppUpdate((Context) ref);
      case 2:
        return BoardKeyRefresher.rotationExpiredError((BoardKeyRefresher) ref);
      default:
        return BoardLiveSession.onFlowResume((BoardLiveSession) ref);
    }
  }
}
