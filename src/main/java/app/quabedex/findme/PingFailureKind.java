/*
 * Categories of find-me ping failure. They cover local permission and location, request and
 * response, key state, the owner's side, the relationship between users, and UNKNOWN as a
 * catch-all.
 */
package app.quabedex.findme;

public enum PingFailureKind {
  PERMISSION,
  LOCATION,
  REQUEST,
  RESPONSE,
  KEY_UNVERIFIED,
  KEY_ANOMALY,
  KEY_LOADING,
  KEY_UNAVAILABLE,
  KEY_MISSING,
  OWNER_CONSENT,
  OWNER_IDENTITY,
  OWNER_LOCATION_ERROR,
  OWNER_REPORT,
  NOT_FRIENDS,
  BLOCKED,
  SELF,
  USER_GONE,
  UNKNOWN;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
