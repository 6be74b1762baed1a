/*
 * Possible outcomes of a request to clear find-me history.
 */
package app.quabedex.findme;

public enum HistoryClearResult {
  CLEARED,
  BUSY,
  STORAGE_FAILED;

  private static final f4.a_2 $ENTRIES = S2.c_2.u(values());

  public static f4.a_2 getEntries() {
    return $ENTRIES;
  }
}
