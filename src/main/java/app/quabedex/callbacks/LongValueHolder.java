package app.quabedex.callbacks;

import app.nortatro.text.TimeSource;

/**
 * TimeSource that always returns the same fixed value, for a frozen clock.
 */
public final class LongValueHolder implements TimeSource {
    public final long value;

    public LongValueHolder(long value) {
        this.value = value;
    }

    @Override // app.nortatro.text.TimeSource
    public final long now() {
        return this.value;
    }
}
