/*
 * Failures of location consent operations. Each carries a stable error code and a user-facing
 * English message.
 */
package app.quabedex.findme;

public enum LocationConsentFailure {
  SIGNED_OUT("not_logged_in", "Please login first"),
  IDENTITY_NOT_READY("identity_not_ready", "Secure communication is unavailable."),
  /**
   * INVALID_PEER reports the generic invalid_param code, so callers matching on codes see it as a
   * parameter error.
   */
  INVALID_PEER("invalid_param", "Action failed, please retry"),
  STORAGE_UNAVAILABLE("secure_store_unavailable", "Secure storage is unavailable. Try again.");

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
  private final String code;
  private final String message;

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }

  private LocationConsentFailure(String str, String str2) {
    this.code = str;
    this.message = str2;
  }

  public final String getCode() {
    return this.code;
  }

  public final String getMessage() {
    return this.message;
  }
}
