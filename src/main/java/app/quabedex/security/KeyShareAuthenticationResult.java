/*
 * Four outcomes of authenticating for a key share: success, user cancel, missing setup, or
 * failure.
 */
package app.quabedex.security;

public enum KeyShareAuthenticationResult {

    Authenticated,

    Cancelled,

    SetupRequired,

    Failed;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
