/*
 * Dialogs the location opt-in flow can show: the disclosure or the background education.
 */
package app.quabedex.findme;

public enum OptInDialog {
  DISCLOSURE,
  BACKGROUND_EDUCATION;

  private static final f4.a_2 $ENTRIES = S2.c_2.u(values());

  public static f4.a_2 getEntries() {
    return $ENTRIES;
  }
}
