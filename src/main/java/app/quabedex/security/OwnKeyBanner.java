/*
 * Four banner outcomes graded by holder evidence: no evidence, holders partly or not verified, and
 * a proven mismatch. Declaration order fixes the ordinals.
 */
package app.quabedex.security;

/**
 * Outcome of "is my identity backed up", used to pick the banner and which
 * corrective action it may offer.
 */
public enum OwnKeyBanner {

    /** No holder-state evidence exists yet. */
    NONE,

    /**
     * At least one holder is verified, but some could not be read.
     */
    HOLDERS_SOME,

    /** Holders are registered, none verified, and none definitely mismatching. */
    HOLDERS_UNKNOWN,

    /** Some holder definitely holds a different key. */
    MISMATCH;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
