/*
 * Next permission action in the location opt-in: finished, ask for foreground, ask for background,
 * or explain background first.
 */
package app.quabedex.findme;

public enum LocationOptInPermissionStep {
  COMPLETE,
  REQUEST_FOREGROUND,
  REQUEST_BACKGROUND,
  SHOW_BACKGROUND_EDUCATION;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
