/*
 * Wraps one ping entry so that running the Action either starts a ping for it (kind 0) or appends
 * it to history (any other kind).
 */
package app.quabedex.findme;

import functions.Action;

public final class PingEntryFunction0 implements Action {

    public final int kind;
    public final PingEntry entry;

    public PingEntryFunction0(PingEntry pingEntry, int kind) {
        this.kind = kind;
        this.entry = pingEntry;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FindMeSessionMgr$ping$1.pingForEntry(this.entry);
            default:
                return FindMeSessionMgr.appendHistory(this.entry);
        }
    }
}
