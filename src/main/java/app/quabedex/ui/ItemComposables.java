/*
 * Holds one f0.e_2, built at class load from ComposableSingletons2.content61193204.
 */
package app.quabedex.ui;

public abstract class ItemComposables {
    public static final f0.e_2 lambda61193204;

    static {
        ComposableSingletons2 content61193204 = ComposableSingletons2.content61193204;
        lambda61193204 = new f0.e_2(61193204, content61193204, false);
    }
}
