/*
 * Whether a location approval covers a single request or stays in force.
 */
package app.quabedex.findme;

public enum LocationApprovalMode {
  ONCE,
  ALWAYS;

  private static final f4.a_2 $ENTRIES = S2.c_2.u(values());

  public static f4.a_2 getEntries() {
    return $ENTRIES;
  }
}
