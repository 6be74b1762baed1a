/*
 * Whether the location opt-in was declined by the user or by the system.
 */
package app.quabedex.findme;

public enum OptInDeclineReason {
  USER,
  SYSTEM;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
