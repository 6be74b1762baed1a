/*
 * Holds three shared f0.e_2 instances built from content objects in GroupScreenSlots and
 * ItemSlots, each created once when the class first loads.
 */
package app.quabedex.ui2;

public abstract class BoardKeys {

    // Created first but never kept.
    static {
        new f0.e_2(89124268, GroupScreenSlots.discardedBoardKeyContent, false);
    }

    public static final f0.e_2 boardKeyA = new f0.e_2(437054483, GroupScreenSlots.boardKeyAContent, false);

    public static final f0.e_2 boardKeyB = new f0.e_2(1969506786, GroupScreenSlots.boardKeyBContent, false);

    /**
     * Unlike the two above, this one takes its content from ItemSlots rather than
     * GroupScreenSlots.
     */
    public static final f0.e_2 boardKeyC = new f0.e_2(-1304359049, ItemSlots.boardKeyCContent, false);
}
