/*
 * Axis-aligned rectangle given by its top-left corner and size, with value equality;
 * HoldZoneLayout uses it for the button bounds, path cells and cancel zone.
 */
package app.exit;


public final class HoldZoneBox {
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    public HoldZoneBox(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /** True when (x, y) lies inside the box; the right and bottom edges are excluded. */
    public final boolean contains(float x, float y) {
        // Example: with left=0 and width=10, x=0 and x=9.9 are inside but x=10 is not, so two
        // boxes sharing an edge never both claim a point on it.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    @Override
    public final boolean equals(Object other) {
        // Structural equality.
        if (this == other) return true;
        if (!(other instanceof HoldZoneBox)) return false;
        HoldZoneBox zone = (HoldZoneBox) other;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // Float.hashCode.
        if (Float.compare(left, zone.left) != 0) return false;
        if (Float.compare(top, zone.top) != 0) return false;
        if (Float.compare(width, zone.width) != 0) return false;
        if (Float.compare(height, zone.height) != 0) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(left);
        // Fields are folded in declaration order with multiplier 31, so boxes with swapped width
        // and height usually hash differently.
        int h0 = result * 31;
        h0 = (Float.hashCode(top) + h0) * 31;
        h0 = (Float.hashCode(width) + h0) * 31;
        return Float.hashCode(height) + h0;
    }

    @Override
    public final String toString() {
        return "HoldZoneBox(left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + ")";
    }
}
