/*
 * Reasons a sealed location payload could not be opened: failed authenticated decryption, a parse
 * error, a repeat, or a timestamp too old or too far ahead. Each reason has a short code.
 */
package app.quabedex.findme;

public enum LocationOpenFailure {
  AEAD("aead"),
  PARSE("parse"),
  REPLAY("replay"),
  STALE("stale"),
  FUTURE("future");

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
  private final String code;

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }

  private LocationOpenFailure(String str) {
    this.code = str;
  }

  public final String getCode() {
    return this.code;
  }
}
