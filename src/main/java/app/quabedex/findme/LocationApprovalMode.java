/*
 * Whether a location approval covers a single request or stays in force.
 */
package app.quabedex.findme;

public enum LocationApprovalMode {
  ONCE,
  ALWAYS;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
