/*
 * Lists three outcomes for a request event, also exposed as an EnumEntries list.
 */
package app.quabedex.findme;

public enum RequestEventDisposition {
    DEFER,
    APPLY,
    IGNORE;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
