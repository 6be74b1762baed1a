/*
 * Possible outcomes of a request to clear find-me history.
 */
package app.quabedex.findme;

public enum HistoryClearResult {
  CLEARED,
  BUSY,
  STORAGE_FAILED;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
