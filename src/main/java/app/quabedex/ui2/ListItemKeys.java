/*
 * Holds eight shared f0.e_2 instances, listKeyA through listKeyH, each built once at class load.
 * Each pairs a distinct int with a content object from ItemSlots or GroupScreenSlots, and all pass
 * false as the third argument.
 */
package app.quabedex.ui2;

public abstract class ListItemKeys {

    public static final f0.e_2 listKeyA = new f0.e_2(-64966375, ItemSlots.listKeyAContent, false);

    public static final f0.e_2 listKeyB = new f0.e_2(-1297213274, ItemSlots.listKeyBContent, false);

    public static final f0.e_2 listKeyC = new f0.e_2(-378193265, ItemSlots.listKeyCContent, false);

    /**
     * listKeyD, listKeyE and listKeyH take their content from GroupScreenSlots; the other five
     * take theirs from ItemSlots.
     */
    public static final f0.e_2 listKeyD = new f0.e_2(104055510, GroupScreenSlots.listKeyDContent, false);

    public static final f0.e_2 listKeyE = new f0.e_2(-487925721, GroupScreenSlots.listKeyEContent, false);

    public static final f0.e_2 listKeyF = new f0.e_2(1189764850, ItemSlots.listKeyFContent, false);

    public static final f0.e_2 listKeyG = new f0.e_2(223547990, ItemSlots.listKeyGContent, false);

    public static final f0.e_2 listKeyH = new f0.e_2(-87261656, GroupScreenSlots.listKeyHContent, false);
}
