/*
 * Holds one shared f0.e_2 built around DialogContent.shareDialog at class load.
 */
package app.quabedex.ui;

public abstract class ComposableCache {
    public static final f0.e_2 dialogContent = new f0.e_2(-1944606488, DialogContent.shareDialog, false);
}
