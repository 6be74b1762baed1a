/*
 * Holds one f0.e_2, built once in the static initializer from the number 61193204,
 * FindMeContentSlots.allowOutlinedButton and false.
 */
package app.quabedex.ui2;

public abstract class RequestTileHolderOne {
    public static final f0.e_2 requestTileOne;

    static {
        FindMeContentSlots findMeContentSlots = FindMeContentSlots.allowOutlinedButton;
        requestTileOne = new f0.e_2(61193204, findMeContentSlots, false);
    }
}
