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

    private static final kotlin.enums.EnumEntries $ENTRIES = S2.c_2.u(values());
}
