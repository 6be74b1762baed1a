/*
 * Recovery actions offered after a key share fails, from retrying to starting over on the web.
 * getEntries lists them in declaration order.
 */
package app.quabedex.security;

/** Typed recovery action supplied by the owner. */
public enum KeyShareRemedy {

    /** Read or transport failed; retry only after the user asks again. */
    RETRY,

    /** Device protection must be repaired in system settings. */
    OPEN_SETTINGS,

    /** Present the visible contact code again. */
    VERIFY_AGAIN,

    /** Replace the whole disclosure on web. */
    START_AGAIN_ON_WEB;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
