/*
 * Transport used for location reports: confirmed HTTP or a WebSocket stream.
 */
package app.quabedex.findme;

public enum LocationReportBackendRoute {
  HTTP_CONFIRMED,
  WEBSOCKET_STREAM;

  private static final f4.a_2 $ENTRIES = S2.c_2.u(values());

  public static f4.a_2 getEntries() {
    return $ENTRIES;
  }
}
