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

  private static final f4.a_2 $ENTRIES = S2.c_2.u(values());

  public static f4.a_2 getEntries() {
    return $ENTRIES;
  }
}
