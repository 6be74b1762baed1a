/*
 * Tracks whether a rotation is under way by remembering the time value it began at. Null means
 * idle, begin records a start only once, and complete resets it.
 */
package app.quabedex.ptt;

public final class PttRotationWindow {
    public static final int $stable = 8;
    private Long startedAt;

    public final boolean getActive() {
        return this.startedAt != null;
    }

    /**
     * A second begin keeps the first start: begin(1000) followed by begin(3000) both return 1000 +
     * 5000 + 60000 = 66000.
     */
    public final long begin(long durationMs) {
        Long startedAt = this.startedAt;
        long longValue = startedAt != null ? startedAt.longValue() : durationMs;
        this.startedAt = longValue;
        return 5000 + longValue + 60000;
    }

    public final long elapsed(long durationMs) {
        Long startedAt = this.startedAt;
        if (startedAt != null) {
            return durationMs - startedAt.longValue();
        }
        return 0L;
    }

    /**
     * With a start of 1000, this turns true from 11000 onward.
     */
    public final boolean reestablishing(long durationMs) {
        Long startedAt = this.startedAt;
        return startedAt != null && durationMs - startedAt.longValue() >= 10000;
    }

    public final void complete() {
        this.startedAt = null;
    }
}
