/*
 * Two static f0.e_2 constants, for title and update, built from PageBlocks blocks.
 */
package app.quabedex.pages2;

public abstract class PairKeyDefinitions {
    public static final f0.e_2 titleKey = new f0.e_2(1326942350, PageBlocks.TITLE, false);
    public static final f0.e_2 updateKey = new f0.e_2(1503797438, PageBlocks.UPDATE, false);
}
