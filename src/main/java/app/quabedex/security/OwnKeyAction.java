/*
 * Four action families for a key-holder status, from none to automatic reset. Declaration order
 * fixes each ordinal and the order of getEntries.
 */
package app.quabedex.security;

/**
 * The one corrective-action family a key-holder status can point at right now.
 */
public enum OwnKeyAction {

    /**
     * No corrective action applies to the current status.
     */
    NONE,

    /** The signed-in device can prove the mismatch. */
    PROVE,

    /**
     * The owner registered a holder and is only watching whether the holder
     * enters on another device.
     */
    AWAIT_SHARE,

    /**
     * The device that holds this identity has gone, so the identity is replaced.
     */
    AUTO_RESET;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
