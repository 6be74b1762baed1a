/*
 * Four logout outcomes; ResultMapper kind 6 hands one of them to AuthMgr.reportLogoutResult.
 */
package app.quabedex.services;

public enum LogoutResult {
    COMPLETE,
    BUSY,
    STORAGE_FAILED,
    RETIRED;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
