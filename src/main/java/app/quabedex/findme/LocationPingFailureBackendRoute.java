/*
 * How a failed ping is reported to the backend: confirmed HTTP, a WebSocket fallback, or not at
 * all.
 */
package app.quabedex.findme;

public enum LocationPingFailureBackendRoute {
  HTTP_CONFIRMED,
  WEBSOCKET_FALLBACK,
  UNAVAILABLE;

  private static final f4.a_2 $ENTRIES = S2.c_2.u(values());

  public static f4.a_2 getEntries() {
    return $ENTRIES;
  }
}
