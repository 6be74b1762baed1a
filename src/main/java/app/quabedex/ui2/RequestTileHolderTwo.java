/*
 * Holds one f0.e_2, built once in the static initializer from the number -1101327399,
 * FindMeContentSlots.unblockButton and false.
 */
package app.quabedex.ui2;

public abstract class RequestTileHolderTwo {
    public static final f0.e_2 requestTileTwo;

    static {
        FindMeContentSlots findMeContentSlots = FindMeContentSlots.unblockButton;
        requestTileTwo = new f0.e_2(-1101327399, findMeContentSlots, false);
    }
}
