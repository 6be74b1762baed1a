/*
 * Declares DISCLOSURE then BACKGROUND_EDUCATION; getEntries returns one list built from values()
 * at class load.
 */
package app.quabedex.findme;


enum LocationApprovalDialog {
    DISCLOSURE,
    BACKGROUND_EDUCATION;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
