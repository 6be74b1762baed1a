/*
 * Immutable page event that carries a timestamp in seconds. Equality, hashing and the string form
 * all depend only on tsSec, so two Cancelled events with the same tsSec compare equal.
 */
package app.quabedex.ui;

public final class Cancelled extends PageEvent {

    public final long tsSec;

    public Cancelled(long tsSec) {
        super();
        this.tsSec = tsSec;
    }

    @Override
    public final String toString() {
        return "Cancelled(tsSec=" + tsSec + ")";
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(tsSec);
    }

    @Override
    public final boolean equals(Object other) {

        if (this == other) return true;
        if (!(other instanceof Cancelled)) return false;

        Cancelled t = (Cancelled) other;

        return tsSec == t.tsSec;
    }
}
