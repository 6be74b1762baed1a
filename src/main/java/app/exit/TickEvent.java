/*
 * Hold event carrying a timestamp in milliseconds, with value equality on that timestamp. Two
 * ticks for the same instant compare equal and hash alike.
 */
package app.exit;

/** Tick carrying the current time in milliseconds. */
public final class TickEvent extends HoldEvent {
    public final long nowMs;

    public TickEvent(long nowMs) {
        this.nowMs = nowMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // TickEvent is final, so this instanceof check matches only ticks and never a subclass.
        if (!(obj instanceof TickEvent)) {
            return false;
        }
        TickEvent tickEvent = (TickEvent) obj;
        return this.nowMs == tickEvent.nowMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.nowMs);
    }

    @Override
    public final String toString() {
        return "Tick(nowMs=" + this.nowMs + ")";
    }
}
