/*
 * Four stages of a key share. Declaration order sets each ordinal, from REREAD at 0 to SUBMIT at
 * 3.
 */
package app.quabedex.security;

/** Ordered stage of a key share. */
public enum KeyShareStage {

    REREAD,

    AUTHENTICATE,

    EXPORT,

    SUBMIT;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
