/*
 * Holds shared layout constants: two spacing values, 32 and 16, and a text size built by
 * a.a_2.z(18).
 */
package app.quabedex.ui;

public abstract class LayoutDimens {
    public static final float largeSpacing;
    public static final float smallSpacing;
    public static final long textSize;

    static {
        largeSpacing = 32;
        smallSpacing = 16;
        textSize = a.a_2.z(18);
    }
}
