/*
 * Four logout outcomes; ResultMapper kind 6 hands one of them to AuthMgr.reportLogoutResult.
 */
package app.quabedex.services;

import S2.c_2;

public enum LogoutResult {
    COMPLETE,
    BUSY,
    STORAGE_FAILED,
    RETIRED;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
