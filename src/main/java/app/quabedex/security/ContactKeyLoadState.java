/*
 * Three load states for a contact's public key. The getEntries list is built once from values(),
 * in declaration order.
 */
package app.quabedex.security;

public enum ContactKeyLoadState {

    LOADING,

    /**
     * Confirms the contact's public key is loaded.
     */
    LOADED,

    /**
     * Indicates the contact's public key cannot be obtained.
     */
    UNAVAILABLE;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
