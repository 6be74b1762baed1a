/*
 * Transport used for location reports: confirmed HTTP or a WebSocket stream.
 */
package app.quabedex.findme;

public enum LocationReportBackendRoute {
  HTTP_CONFIRMED,
  WEBSOCKET_STREAM;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
