package app.quabedex.findme;

/**
 * How a request event is handled: deferred, applied or ignored.
 */
public enum RequestEventDisposition {
    DEFER,
    APPLY,
    IGNORE;

    private static final e4.a_2 ENTRIES = n4.a_2.s(values());

    public static e4.a_2 getEntries() {
        return ENTRIES;
    }
}
