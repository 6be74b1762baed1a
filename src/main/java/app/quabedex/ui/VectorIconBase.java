/*
 * Base type that holds an icon's name together with its filled and outlined vector images, all
 * fixed at construction.
 */
package app.quabedex.ui;

import vector.ImageVector;

public abstract class VectorIconBase {
    public final String name;
    public final ImageVector filledIcon;
    public final ImageVector outlinedIcon;

    public VectorIconBase(String name, ImageVector filledIcon, ImageVector outlinedIcon) {
        this.name = name;
        this.filledIcon = filledIcon;
        this.outlinedIcon = outlinedIcon;
    }
}
