/*
 * Stages of the background location opt-in flow, from IDLE through the permission requests and
 * settings to DONE, DECLINED or CANCELLED.
 */
package app.quabedex.findme;

public enum OptInState {
  IDLE,
  DISCLOSURE,
  REQUEST_FOREGROUND,
  REQUEST_BACKGROUND,
  BACKGROUND_EDUCATION,
  OPEN_SETTINGS,
  AWAIT_RETURN,
  DONE,
  DECLINED,
  CANCELLED;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
