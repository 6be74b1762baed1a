/*
 * Which level of location permission a feature needs. isRestored checks the current grants against
 * that level.
 */
package app.quabedex.findme;

public enum LocationPermissionRequirement {
  FOREGROUND,
  BACKGROUND;

  private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }

  // Foreground access is always needed; background access only for BACKGROUND
  public final boolean isRestored(boolean foregroundGranted, boolean backgroundGranted) {
    // Example: BACKGROUND with foreground granted but background denied gives false; FOREGROUND
    // with the same grants gives true.
    return foregroundGranted && (this == FOREGROUND || backgroundGranted);
  }
}
