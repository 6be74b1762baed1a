/*
 * Three corrective steps plus NONE. getEntries exposes them as an EnumEntries list in declaration
 * order.
 */
package app.quabedex.security;

/**
 * The single corrective action the Settings banner can offer. NONE means the banner
 * has nothing actionable and must render no action.
 */
public enum OwnBannerAction {

    RESET,

    RETRY,

    UPDATE,

    NONE;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
