/*
 * Whether the location opt-in was declined by the user or by the system.
 */
package app.quabedex.findme;

public enum OptInDeclineReason {
  USER,
  SYSTEM;

  private static final f4.a_2 $ENTRIES = S2.c_2.u(values());

  public static f4.a_2 getEntries() {
    return $ENTRIES;
  }
}
