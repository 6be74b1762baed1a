/*
 * Three read states in the order LOADING, LOADED, FAILED; getEntries returns a value built once
 * from values().
 */
package app.quabedex.services;

/** State of the last read of the retention setting. */
public enum RetentionReadState {
    LOADING,
    LOADED,
    FAILED;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
