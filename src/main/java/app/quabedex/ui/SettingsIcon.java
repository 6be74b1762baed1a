/*
 * Provides one shared settings icon that pairs a filled and an outlined vector image, built when
 * the class initializes. Each image is first looked up in a static cache held by another class. It
 * is drawn from path commands only when that cache is empty, and the result is then stored back so
 * later readers reuse it. Both images use a 24 by 24 size and viewport, with one solid-brush path
 * each. Equality ignores the image data: any two SettingsIcon objects compare equal and share one
 * fixed hash.
 */
package app.quabedex.ui;

import graphics.Color3;
import graphics.SolidBrush;
import outlined.ResultUtils;
import paths.PathBuilder;
import util.CollectionUtil;
import vector.ImageVector;
import vector.ImageVectorBuilder;
import vector.VectorDefaults;

/**
 * Only INSTANCE is created by this class. The constructor is public, so other instances can exist,
 * and they still compare equal to it.
 */
public final class SettingsIcon extends VectorIconBase {
    public static final SettingsIcon INSTANCE;

    static {
        // Reuses a filled image already built elsewhere. The static initializer runs once per
        // class load, so this path is built at most once here.
        ImageVector filledIcon = filled.ArgsFormatter.filledSettingsCache;
        if (filledIcon == null) {
            // Takes a name, then a 24 by 24 default size and a 24 by 24 viewport, so path
            // coordinates map one to one onto the default size.
            ImageVectorBuilder builder = new ImageVectorBuilder("Filled.Settings", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
            int tint = VectorDefaults.defaultFillType;
            // One brush in Color3.defaultColor is used for the whole path.
            SolidBrush brush = new SolidBrush(Color3.defaultColor);
            // The outer contour starts at (19.14, 12.94), and the final lineTo returns to that
            // point before close.
            PathBuilder path = CollectionUtil.pathStart(19.14f, 12.94f);
            path.curveToRelative(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f);
            path.curveToRelative(0.0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f);
            path.lineToRelative(2.03f, -1.58f);
            path.curveToRelative(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f);
            path.lineToRelative(-1.92f, -3.32f);
            path.curveToRelative(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f);
            path.lineToRelative(-2.39f, 0.96f);
            path.curveToRelative(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f);
            path.lineTo(14.4f, 2.81f);
            path.curveToRelative(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f);
            path.horizontalLineToRelative(-3.84f);
            path.curveToRelative(-0.24f, 0.0f, -0.43f, 0.17f, -0.47f, 0.41f);
            path.lineTo(9.25f, 5.35f);
            path.curveTo(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f);
            path.lineTo(5.24f, 5.33f);
            path.curveToRelative(-0.22f, -0.08f, -0.47f, 0.0f, -0.59f, 0.22f);
            path.lineTo(2.74f, 8.87f);
            path.curveTo(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f);
            path.lineToRelative(2.03f, 1.58f);
            path.curveTo(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12.0f);
            path.quadToRelative(0.02f, 0.64f, 0.07f, 0.94f);
            path.lineToRelative(-2.03f, 1.58f);
            path.curveToRelative(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f);
            path.lineToRelative(1.92f, 3.32f);
            path.curveToRelative(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f);
            path.lineToRelative(2.39f, -0.96f);
            path.curveToRelative(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f);
            path.lineToRelative(0.36f, 2.54f);
            path.curveToRelative(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f);
            path.horizontalLineToRelative(3.84f);
            path.curveToRelative(0.24f, 0.0f, 0.44f, -0.17f, 0.47f, -0.41f);
            path.lineToRelative(0.36f, -2.54f);
            path.curveToRelative(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f);
            path.lineToRelative(2.39f, 0.96f);
            path.curveToRelative(0.22f, 0.08f, 0.47f, 0.0f, 0.59f, -0.22f);
            path.lineToRelative(1.92f, -3.32f);
            path.curveToRelative(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f);
            path.lineTo(19.14f, 12.94f);
            path.close();
            // Second subpath: moving to (12, 15.6) and stepping through (8.4, 12), (12, 8.4) and
            // (15.6, 12) traces a ring of radius 3.6 around the centre (12, 12).
            path.moveTo(12.0f, 15.6f);
            path.curveToRelative(-1.98f, 0.0f, -3.6f, -1.62f, -3.6f, -3.6f);
            path.quadToRelative(1.62f, -3.6f, 3.6f, -3.6f);
            path.quadToRelative(3.6f, 1.62f, 3.6f, 3.6f);
            path.quadTo(13.98f, 15.6f, 12.0f, 15.6f);
            path.close();
            // All subpaths are added as one path with one brush.
            ImageVectorBuilder.addPath(builder, path.nodes, 0, brush);
            filledIcon = builder.build();
            // Writes the built image into the shared cache, so any later reader gets this same
            // object.
            filled.ArgsFormatter.filledSettingsCache = filledIcon;
        }
        // The outlined image follows the same cache-or-build steps, using its own cache field.
        ImageVector outlinedIcon = ResultUtils.outlinedSettingsCache;
        if (outlinedIcon == null) {
            ImageVectorBuilder builder = new ImageVectorBuilder("Outlined.Settings", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
            int tint = VectorDefaults.defaultFillType;
            SolidBrush brush = new SolidBrush(Color3.defaultColor);
            // The outer outlined contour starts at (19.43, 12.98).
            PathBuilder path = CollectionUtil.pathStart(19.43f, 12.98f);
            path.curveToRelative(0.04f, -0.32f, 0.07f, -0.64f, 0.07f, -0.98f);
            path.curveToRelative(0.0f, -0.34f, -0.03f, -0.66f, -0.07f, -0.98f);
            path.lineToRelative(2.11f, -1.65f);
            path.curveToRelative(0.19f, -0.15f, 0.24f, -0.42f, 0.12f, -0.64f);
            path.lineToRelative(-2f, -3.46f);
            path.curveToRelative(-0.09f, -0.16f, -0.26f, -0.25f, -0.44f, -0.25f);
            path.curveToRelative(-0.06f, 0.0f, -0.12f, 0.01f, -0.17f, 0.03f);
            path.lineToRelative(-2.49f, 1.0f);
            path.curveToRelative(-0.52f, -0.4f, -1.08f, -0.73f, -1.69f, -0.98f);
            path.lineToRelative(-0.38f, -2.65f);
            path.curveTo(14.46f, 2.18f, 14.25f, 2f, 14f, 2f);
            path.horizontalLineToRelative(-4f);
            path.curveToRelative(-0.25f, 0.0f, -0.46f, 0.18f, -0.49f, 0.42f);
            path.lineToRelative(-0.38f, 2.65f);
            path.curveToRelative(-0.61f, 0.25f, -1.17f, 0.59f, -1.69f, 0.98f);
            path.lineToRelative(-2.49f, -1.0f);
            path.curveToRelative(-0.06f, -0.02f, -0.12f, -0.03f, -0.18f, -0.03f);
            path.curveToRelative(-0.17f, 0.0f, -0.34f, 0.09f, -0.43f, 0.25f);
            path.lineToRelative(-2f, 3.46f);
            path.curveToRelative(-0.13f, 0.22f, -0.07f, 0.49f, 0.12f, 0.64f);
            path.lineToRelative(2.11f, 1.65f);
            path.curveToRelative(-0.04f, 0.32f, -0.07f, 0.65f, -0.07f, 0.98f);
            path.curveToRelative(0.0f, 0.33f, 0.03f, 0.66f, 0.07f, 0.98f);
            path.lineToRelative(-2.11f, 1.65f);
            path.curveToRelative(-0.19f, 0.15f, -0.24f, 0.42f, -0.12f, 0.64f);
            path.lineToRelative(2f, 3.46f);
            path.curveToRelative(0.09f, 0.16f, 0.26f, 0.25f, 0.44f, 0.25f);
            path.curveToRelative(0.06f, 0.0f, 0.12f, -0.01f, 0.17f, -0.03f);
            path.lineToRelative(2.49f, -1.0f);
            path.curveToRelative(0.52f, 0.4f, 1.08f, 0.73f, 1.69f, 0.98f);
            path.lineToRelative(0.38f, 2.65f);
            path.curveToRelative(0.03f, 0.24f, 0.24f, 0.42f, 0.49f, 0.42f);
            path.horizontalLineToRelative(4f);
            path.curveToRelative(0.25f, 0.0f, 0.46f, -0.18f, 0.49f, -0.42f);
            path.lineToRelative(0.38f, -2.65f);
            path.curveToRelative(0.61f, -0.25f, 1.17f, -0.59f, 1.69f, -0.98f);
            path.lineToRelative(2.49f, 1.0f);
            path.curveToRelative(0.06f, 0.02f, 0.12f, 0.03f, 0.18f, 0.03f);
            path.curveToRelative(0.17f, 0.0f, 0.34f, -0.09f, 0.43f, -0.25f);
            path.lineToRelative(2f, -3.46f);
            path.curveToRelative(0.12f, -0.22f, 0.07f, -0.49f, -0.12f, -0.64f);
            path.lineToRelative(-2.11f, -1.65f);
            path.close();
            // A second contour, starting at (17.45, 11.27), traces a smaller outline inside the
            // outer one.
            path.moveTo(17.45f, 11.27f);
            path.curveToRelative(0.04f, 0.31f, 0.05f, 0.52f, 0.05f, 0.73f);
            path.curveToRelative(0.0f, 0.21f, -0.02f, 0.43f, -0.05f, 0.73f);
            path.lineToRelative(-0.14f, 1.13f);
            path.lineToRelative(0.89f, 0.7f);
            path.lineToRelative(1.08f, 0.84f);
            path.lineToRelative(-0.7f, 1.21f);
            path.lineToRelative(-1.27f, -0.51f);
            path.lineToRelative(-1.04f, -0.42f);
            path.lineToRelative(-0.9f, 0.68f);
            path.curveToRelative(-0.43f, 0.32f, -0.84f, 0.56f, -1.25f, 0.73f);
            path.lineToRelative(-1.06f, 0.43f);
            path.lineToRelative(-0.16f, 1.13f);
            path.lineToRelative(-0.2f, 1.35f);
            path.horizontalLineToRelative(-1.4f);
            path.lineToRelative(-0.19f, -1.35f);
            path.lineToRelative(-0.16f, -1.13f);
            path.lineToRelative(-1.06f, -0.43f);
            path.curveToRelative(-0.43f, -0.18f, -0.83f, -0.41f, -1.23f, -0.71f);
            path.lineToRelative(-0.91f, -0.7f);
            path.lineToRelative(-1.06f, 0.43f);
            path.lineToRelative(-1.27f, 0.51f);
            path.lineToRelative(-0.7f, -1.21f);
            path.lineToRelative(1.08f, -0.84f);
            path.lineToRelative(0.89f, -0.7f);
            path.lineToRelative(-0.14f, -1.13f);
            path.curveToRelative(-0.03f, -0.31f, -0.05f, -0.54f, -0.05f, -0.74f);
            path.quadToRelative(0.02f, -0.43f, 0.05f, -0.73f);
            path.lineToRelative(0.14f, -1.13f);
            path.lineToRelative(-0.89f, -0.7f);
            path.lineToRelative(-1.08f, -0.84f);
            path.lineToRelative(0.7f, -1.21f);
            path.lineToRelative(1.27f, 0.51f);
            path.lineToRelative(1.04f, 0.42f);
            path.lineToRelative(0.9f, -0.68f);
            path.curveToRelative(0.43f, -0.32f, 0.84f, -0.56f, 1.25f, -0.73f);
            path.lineToRelative(1.06f, -0.43f);
            path.lineToRelative(0.16f, -1.13f);
            path.lineToRelative(0.2f, -1.35f);
            path.horizontalLineToRelative(1.39f);
            path.lineToRelative(0.19f, 1.35f);
            path.lineToRelative(0.16f, 1.13f);
            path.lineToRelative(1.06f, 0.43f);
            path.curveToRelative(0.43f, 0.18f, 0.83f, 0.41f, 1.23f, 0.71f);
            path.lineToRelative(0.91f, 0.7f);
            path.lineToRelative(1.06f, -0.43f);
            path.lineToRelative(1.27f, -0.51f);
            path.lineToRelative(0.7f, 1.21f);
            path.lineToRelative(-1.07f, 0.85f);
            path.lineToRelative(-0.89f, 0.7f);
            path.lineToRelative(0.14f, 1.13f);
            path.close();
            // Ring of radius 4 around (12, 12): it runs from (12, 8) through (8, 12), (12, 16) and
            // (16, 12) back to the start.
            path.moveTo(12f, 8f);
            path.curveToRelative(-2.21f, 0.0f, -4f, 1.79f, -4f, 4f);
            path.quadToRelative(1.79f, 4f, 4f, 4f);
            path.quadToRelative(4f, -1.79f, 4f, -4f);
            path.quadToRelative(-1.79f, -4f, -4f, -4f);
            path.close();
            // Innermost ring, of radius 2 around the same centre: it runs from (12, 14) through
            // (10, 12), (12, 10) and (14, 12).
            path.moveTo(12f, 14f);
            path.curveToRelative(-1.1f, 0.0f, -2f, -0.9f, -2f, -2f);
            path.quadToRelative(0.9f, -2f, 2f, -2f);
            path.quadToRelative(2f, 0.9f, 2f, 2f);
            path.quadToRelative(-0.9f, 2f, -2f, 2f);
            path.close();
            ImageVectorBuilder.addPath(builder, path.nodes, 0, brush);
            outlinedIcon = builder.build();
            ResultUtils.outlinedSettingsCache = outlinedIcon;
        }
        // Uses the label "Settings" plus both images; either image may have come from its cache
        // rather than from the code above.
        INSTANCE = new SettingsIcon("Settings", filledIcon, outlinedIcon);
    }

    /**
     * Returns true for itself and for any other SettingsIcon, without comparing name or images.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SettingsIcon)) {
            return false;
        }
        return true;
    }

    /**
     * A constant hash keeps hashCode consistent with equals, since every SettingsIcon equals every
     * other.
     */
    @Override
    public final int hashCode() {
        return 2047285815;
    }

    /**
     * Returns a fixed label that matches the name given to INSTANCE.
     */
    @Override
    public final String toString() {
        return "Settings";
    }

    /**
     * Forwards all three values unchanged to the base; nothing here checks for null images.
     */
    public SettingsIcon(String name, ImageVector filledIcon, ImageVector outlinedIcon) {
        super(name, filledIcon, outlinedIcon);
    }
}
