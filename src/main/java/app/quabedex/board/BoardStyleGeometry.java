/*
 * Singleton of fixed layout measurements for the board's style UI, read through getters. Only the
 * matrix height is computed, and it comes from the live palette size rather than a stored value.
 */
package app.quabedex.board;

public final class BoardStyleGeometry {
    public static final int $stable = 0;
    public static final int COLOR_COLUMNS = 4;

    public static final BoardStyleGeometry INSTANCE = new BoardStyleGeometry();
    private static final float hitSize = 48;
    private static final float rowGap = 4;
    private static final float inset = 16;
    private static final float compactInset = 6;
    private static final float headingHeight = 20;
    private static final float strokeLength = 28;
    private static final float whiteOutline = 1;

    private BoardStyleGeometry() {
    }

    public final float getCompactInset_D9Ej5fM() {
        return compactInset;
    }

    public final float getHeadingHeight_D9Ej5fM() {
        return headingHeight;
    }

    public final float getHitSize_D9Ej5fM() {
        return hitSize;
    }

    public final float getInset_D9Ej5fM() {
        return inset;
    }

    // Heading plus one row (hit size and gap) per palette color.
    public final float getMatrixHeight_D9Ej5fM() {
        // With 8 palette colors this gives 20 + (48 + 4) * 8 = 436. The value is recomputed on
        // every call, so it follows changes to the color list, and an empty list leaves just the
        // 20 of the heading.
        return headingHeight + ((hitSize + rowGap) * BoardToolStyleStore.INSTANCE.getColors().size());
    }

    public final float getRowGap_D9Ej5fM() {
        return rowGap;
    }

    public final float getStrokeLength_D9Ej5fM() {
        return strokeLength;
    }

    public final float getWhiteOutline_D9Ej5fM() {
        return whiteOutline;
    }
}
