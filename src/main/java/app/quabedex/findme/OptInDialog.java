/*
 * Dialogs the location opt-in flow can show: the disclosure or the background education.
 */
package app.quabedex.findme;

public enum OptInDialog {
  DISCLOSURE,
  BACKGROUND_EDUCATION;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
