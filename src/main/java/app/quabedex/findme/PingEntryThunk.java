/*
 * Defers work on one captured PingEntry. Kind 0 returns the list from
 * FindMeSessionMgr$ping$1.appendPingEntry, and other kinds return describePingEntry's result.
 */
package app.quabedex.findme;

import java.util.List;

public final class PingEntryThunk implements l4.a_2 {
    public final int kind;
    public final PingEntry entry;

    public PingEntryThunk(PingEntry entry, int kind) {
        this.kind = kind;
        this.entry = entry;
    }

    private List invoke0() {
        return FindMeSessionMgr$ping$1.appendPingEntry(entry);
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return invoke0();
            default:
                return FindMeSessionMgr.describePingEntry(entry);
        }
    }
}
