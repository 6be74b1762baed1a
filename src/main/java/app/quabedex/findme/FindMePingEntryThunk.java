/*
 * No-argument callback bound to one PingEntry. Id 0 appends it through the ping routine; any other
 * id appends it as an incoming entry.
 */
package app.quabedex.findme;

public final class FindMePingEntryThunk implements m4.a_2 {
  public final int $id;
  public final PingEntry entry;

  public FindMePingEntryThunk(PingEntry pingEntry, int i) {
    this.$id = i;
    this.entry = pingEntry;
  }

  @Override
  public final Object invoke() {

    switch (this.$id) {
      case 0:
          return FindMeSessionMgr$ping$1.appendPingEntry(this.entry);
      default:
        return FindMeSessionMgr.appendIncomingEntry(this.entry);
    }
  }
}
