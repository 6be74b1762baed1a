/*
 * Hit-test result that names a path cell by its position in HoldZoneLayout.zones. Tags with the
 * same index are equal and hash alike, and toString gives, for example, "Reason(index=2)".
 */
package app.exit;

import app.hold.KeyLists;

public final class ReasonTag extends KeyLists {
    public final int index;

    public ReasonTag(int index) {
        this.index = index;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ReasonTag)) return false;
        ReasonTag reason = (ReasonTag) other;
        if (index != reason.index) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(index);
    }

    @Override
    public final String toString() {
        return "Reason(index=" + index + ")";
    }
}
