/*
 * Singleton hit-test result for a point inside the optional cancel zone; hitTest checks that zone
 * first, so it wins over the button bounds.
 */
package app.exit;

import app.hold.KeyLists;

public final class CancelTag extends KeyLists {
    public static final CancelTag instance = new CancelTag();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CancelTag)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -547715057;
    }

    @Override
    public final String toString() {
        return "Cancel";
    }
}
