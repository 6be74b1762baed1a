/*
 * No-argument callback that updates a find-me session's status for one session key and pending
 * ping. The id selects the rejected, waiting or fetching update in FindMeSessionMgr.
 */
package app.quabedex.findme;

public final class FindMePingThunk implements m4.a_2 {
  public final int $id;
  public final String sessionKey;
  public final PendingPing fallback;

  public FindMePingThunk(PendingPing pendingPing, String str, int i) {
    this.$id = i;
    this.sessionKey = str;
    this.fallback = pendingPing;
  }

  @Override
  public final Object invoke() {

    // Any id above 1, or a negative id, marks the session as fetching.
    switch (this.$id) {
      case 0:
        return  FindMeSessionMgr.markRejectedStatus(this.sessionKey, this.fallback);
      case 1:
        return FindMeSessionMgr.markWaitingStatus(this.sessionKey, this.fallback);
      default:
        return FindMeSessionMgr.markFetchingStatus(this.sessionKey, this.fallback);
    }
  }
}
