/*
 * How a failed ping is reported to the backend: confirmed HTTP, a WebSocket fallback, or not at
 * all.
 */
package app.quabedex.findme;

public enum LocationPingFailureBackendRoute {
  HTTP_CONFIRMED,
  WEBSOCKET_FALLBACK,
  UNAVAILABLE;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
