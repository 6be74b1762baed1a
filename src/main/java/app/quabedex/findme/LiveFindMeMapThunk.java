/*
 * No-argument callback binding a live map client to a listener. Id 0 passes both to
 * notifyConnected and any other id to notifyDisconnected, so one class serves both connection
 * changes.
 */
package app.quabedex.findme;

public final class LiveFindMeMapThunk implements m4.a_2 {
  public final int $id;
  public final m4.a_2 callback;
  public final LiveFindMeMapClient client;

  public LiveFindMeMapThunk(LiveFindMeMapClient liveFindMeMapClient, m4.a_2 callback, int i) {
    this.$id = i;
    this.client = liveFindMeMapClient;
    this.callback = callback;
  }

  @Override
  public final Object invoke() {
    switch (this.$id) {
      case 0:
        return LiveFindMeMapClient.notifyConnected(this.client, this.callback);
      default:
        return LiveFindMeMapClient.notifyDisconnected(this.client, this.callback);
    }
  }
}
