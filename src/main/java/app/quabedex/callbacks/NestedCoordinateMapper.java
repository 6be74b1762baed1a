/*
 * Converts pointer positions between an outer coordinate space and an inner one that holds a text
 * layout, and answers text queries in the inner space. A position travels as a long, with the bits
 * of the x float in the high 32 bits and those of y in the low 32. clampToBounds limits a position
 * to the inner node's box as seen from the outer space, and mapToSource moves it into inner space.
 * offsetForPosition and isInBounds chain those two steps before consulting layoutResult.
 * innerCoordinates starts null, and until it is assigned mapping does nothing and clamping pulls
 * every position to (0, 0).
 */
package app.quabedex.callbacks;

import geometry.Rect;
import layout.LayoutCoordinates;
import text.TextLayoutResult;

public final class NestedCoordinateMapper {
    public final TextLayoutResult layoutResult;
    public LayoutCoordinates innerCoordinates;
    public LayoutCoordinates outerCoordinates;

    public NestedCoordinateMapper(LayoutCoordinates outerCoordinates, TextLayoutResult layoutResult) {
        this.layoutResult = layoutResult;
        this.innerCoordinates = null;
        this.outerCoordinates = outerCoordinates;
    }

    /**
     * The box is outer.localBoundingBoxOf(inner, true) only when inner is attached and outer
     * exists; otherwise it stays Rect.Zero, which pulls every non-NaN coordinate to 0.
     */
    public final long clampToBounds(long position) {
        LayoutCoordinates inner = this.innerCoordinates;
        Rect bounds = Rect.Zero;
        if (inner != null) {
            Rect visibleBounds;
            if (inner.isAttached()) {
                LayoutCoordinates outer = this.outerCoordinates;
                if (outer != null) {
                    visibleBounds = outer.localBoundingBoxOf(inner, true);
                } else {
                    visibleBounds = null;
                }
            } else {
                visibleBounds = bounds;
            }
            if (visibleBounds != null) {
                bounds = visibleBounds;
            }
        }
        int xBits = (int) (position >> 32);
        float x = bounds.left;
        // Each axis is clamped to [left, right]: with left 10 and right 100, x 150 becomes 100 and
        // x 5 becomes 10. A NaN coordinate fails both comparisons and passes through unchanged.
        if (!(Float.intBitsToFloat(xBits) < x)) {
            x = bounds.right;
            if (!(Float.intBitsToFloat(xBits) > x)) {
                x = Float.intBitsToFloat(xBits);
            }
        }
        int yBits = (int) (position & 0xffffffffL);
        float y = bounds.top;
        if (!(Float.intBitsToFloat(yBits) < y)) {
            y = bounds.bottom;
            if (!(Float.intBitsToFloat(yBits) > y)) {
                y = Float.intBitsToFloat(yBits);
            }
        }
        // Masking y to 32 bits stops its sign extension from overwriting x in the high half.
        return (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL;
    }

    public final int offsetForPosition(long position, boolean clamp) {
        // With clamp set, a position outside the box is pulled to the nearest edge before the
        // offset lookup.
        long sourcePosition = mapToSource(clamp ? clampToBounds(position) : position);
        return this.layoutResult.multiParagraph.getOffsetForPosition(sourcePosition);
    }

    public final boolean isInBounds(long position) {
        // The line is found from the clamped y alone, and the position counts as in bounds only if
        // its x lies within that line's left and right extent; a point past the end of a short
        // line fails even inside the box.
        long sourcePosition = mapToSource(clampToBounds(position));
        float y = Float.intBitsToFloat((int) (sourcePosition & 0xffffffffL));
        TextLayoutResult layoutResult = this.layoutResult;
        int line = layoutResult.multiParagraph.getLineForVerticalPosition(y);
        int xBits = (int) (sourcePosition >> 32);
        return Float.intBitsToFloat(xBits) >= layoutResult.getLineLeft(line) && Float.intBitsToFloat(xBits) <= layoutResult.getLineRight(line);
    }

    public final long mapToSource(long position) {
        LayoutCoordinates inner = this.innerCoordinates;
        if (inner != null) {
            boolean attached = inner.isAttached();
            LayoutCoordinates attachedOuter = null;
            if (!attached) {
                inner = null;
            }
            if (inner != null) {
                LayoutCoordinates outer = this.outerCoordinates;
                if (outer != null) {
                    if (outer.isAttached()) {
                        attachedOuter = outer;
                    }
                    if (attachedOuter != null) {
                        // The position changes only when both coordinates are attached; otherwise
                        // it is returned as given.
                        position = inner.localPositionOf(attachedOuter, position);
                    }
                }
            }
        }
        return position;
    }

    public final long mapToTarget(long position) {
        LayoutCoordinates inner = this.innerCoordinates;
        if (inner != null) {
            boolean attached = inner.isAttached();
            LayoutCoordinates attachedOuter = null;
            if (!attached) {
                inner = null;
            }
            if (inner != null) {
                LayoutCoordinates outer = this.outerCoordinates;
                if (outer != null) {
                    if (outer.isAttached()) {
                        attachedOuter = outer;
                    }
                    if (attachedOuter != null) {
                        // The inverse of mapToSource: converts from inner space back to outer
                        // space under the same attachment conditions.
                        position = attachedOuter.localPositionOf(inner, position);
                    }
                }
            }
        }
        return position;
    }
}
