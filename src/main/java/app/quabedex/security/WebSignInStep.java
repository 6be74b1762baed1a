/*
 * Lists the three web sign-in steps, READ, END and DISMISS, which getEntries exposes as a list.
 */
package app.quabedex.security;

import kotlin.enums.EnumEntries;

/** Steps of the web sign-in flow. */
public enum WebSignInStep {
    READ,
    END,
    DISMISS;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
