/*
 * Builds a static int table, sized to the number of PingEntryType constants, that switch
 * statements over that enum read to turn an entry into a case number.
 */
package app.quabedex.pages2;

/**
 * Ordinal lookup table used by switches over {@link PingEntryType}.
 */
public abstract class PingEntryOrdinalMap {
    public static final int[] $SwitchMap$app$yino$pages2$PingEntryType;

    static {
        int[] map = new int[PingEntryType.values().length];
        // Each write has its own try, so a NoSuchFieldError from resolving the constant leaves
        // that slot at zero and the initializer carries on. Indices 0 to 3 receive 1 to 4.
        try {
            PingEntryType entry = PingEntryType.PING_ENTRY;
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PingEntryType entry = PingEntryType.PING_ENTRY;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PingEntryType entry = PingEntryType.PING_ENTRY;
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PingEntryType entry = PingEntryType.PING_ENTRY;
            map[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$pages2$PingEntryType = map;
    }
}
