package app.exit;

import app.hold.KeyLists;

/**
 * Singleton tag for a finger outside the button, cancel zone and every path cell.
 */
public final class OutsideTag extends KeyLists {
    public static final OutsideTag instance = new OutsideTag();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OutsideTag)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash, consistent because all instances are equal.
        return -1455550800;
    }

    @Override
    public final String toString() {
        return "Outside";
    }
}
