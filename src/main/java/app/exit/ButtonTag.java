/*
 * Singleton hit-test result that HoldZoneLayout.hitTest returns when a point lies inside the
 * button bounds and outside any cancel zone.
 */
package app.exit;

import app.hold.KeyLists;

public final class ButtonTag extends KeyLists {
    public static final ButtonTag instance = new ButtonTag();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ButtonTag)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -557678393;
    }

    @Override
    public final String toString() {
        return "Button";
    }
}
