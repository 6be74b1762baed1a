/*
 * Immutable event carrying one millisecond timestamp, with value equality: two instances are equal
 * exactly when their nowMs values match, and the hash is Long.hashCode of that value.
 */
package app.quabedex.contacts;

import common.EventBase;

public final class AccessibilityConfirmEvent extends EventBase {
    public final long nowMs;

    public AccessibilityConfirmEvent(long j) {
        this.nowMs = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test is false for null, so equals(null) returns false.
        if (!(obj instanceof AccessibilityConfirmEvent)) {
            return false;
        }
        return this.nowMs == ((AccessibilityConfirmEvent) obj).nowMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.nowMs);
    }

    @Override
    public final String toString() {
        return "AccessibilityConfirm(nowMs=" + this.nowMs + ")";
    }
}
