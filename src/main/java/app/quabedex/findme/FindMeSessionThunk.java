/*
 * No-argument callback carrying two strings. invoke passes them, in stored order, to
 * FindMeSessionMgr to mark a session rejected by id (id 0) or waiting (any other id).
 */
package app.quabedex.findme;

public final class FindMeSessionThunk implements m4.a_2 {
  public final int $id;
  public final String primary;
  public final String secondary;

  public FindMeSessionThunk(String s0, String s1, int i) {
    this.$id = i;
    this.primary = s0;
    this.secondary = s1;
  }

  @Override
  public final Object invoke() {
    switch (this.$id) {
      case 0:
        return FindMeSessionMgr.markRejectedStatusById(this.primary, this.secondary);
      default:
        return FindMeSessionMgr.markWaitingStatusById(this.primary, this.secondary);
    }
  }
}
