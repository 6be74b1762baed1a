/*
 * Reasons a location consent check can refuse. Each reason is paired with a fixed snake-case code
 * returned by getCode.
 */
package app.quabedex.findme;

public enum LocationConsentDenial {
  SIGNED_OUT("signed_out"),
  IDENTITY_NOT_READY("identity_not_ready"),
  NO_RECORD("no_record"),
  IDENTITY_MISMATCH("identity_mismatch"),
  READ_FAILED("read_failed"),
  INVALID_RECORD("invalid_record"),
  EXPIRED("expired"),
  BLOCKED("blocked");

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
  /**
   * Set once per constant in the constructor and never changed afterwards.
   */
  private final String code;

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }

  private LocationConsentDenial(String str) {
    this.code = str;
  }

  public final String getCode() {
    return this.code;
  }
}
