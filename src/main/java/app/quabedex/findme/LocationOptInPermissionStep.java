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

  private static final f4.a_2 $ENTRIES = S2.c_2.u(values());

  public static f4.a_2 getEntries() {
    return $ENTRIES;
  }
}
