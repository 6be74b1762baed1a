/*
 * Holds twelve shared f0.e_2 instances, menuKeyA through menuKeyL, created once when the class
 * loads. Each pairs a distinct int with a content object from MenuSlots, ItemSlots or
 * GroupScreenSlots, and passes false as the third argument.
 */
package app.quabedex.ui2;

public abstract class MenuItemKeys {

    public static final f0.e_2 menuKeyA = new f0.e_2(182754813, MenuSlots.menuKeyAContent, false);

    public static final f0.e_2 menuKeyB = new f0.e_2(-616143191, MenuSlots.menuKeyBContent, false);

    public static final f0.e_2 menuKeyC = new f0.e_2(-830116000, MenuSlots.menuKeyCContent, false);

    /**
     * menuKeyD and menuKeyK draw their content from ItemSlots, and menuKeyE to menuKeyG from
     * GroupScreenSlots. All the others draw theirs from MenuSlots.
     */
    public static final f0.e_2 menuKeyD = new f0.e_2(2005783686, ItemSlots.menuKeyDContent, false);

    public static final f0.e_2 menuKeyE = new f0.e_2(-1054254365, GroupScreenSlots.menuKeyEContent, false);

    public static final f0.e_2 menuKeyF = new f0.e_2(-1884995622, GroupScreenSlots.menuKeyFContent, false);

    public static final f0.e_2 menuKeyG = new f0.e_2(771381412, GroupScreenSlots.menuKeyGContent, false);

    public static final f0.e_2 menuKeyH = new f0.e_2(1262393974, MenuSlots.menuKeyHContent, false);

    public static final f0.e_2 menuKeyI = new f0.e_2(-1981737749, MenuSlots.menuKeyIContent, false);

    public static final f0.e_2 menuKeyJ = new f0.e_2(-510272030, MenuSlots.menuKeyJContent, false);

    public static final f0.e_2 menuKeyK = new f0.e_2(1997794316, ItemSlots.menuKeyKContent, false);

    public static final f0.e_2 menuKeyL = new f0.e_2(-1621480371, MenuSlots.menuKeyLContent, false);
}
