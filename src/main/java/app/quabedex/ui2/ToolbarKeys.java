/*
 * Holds ten shared f0.e_2 instances, toolbarKeyA through toolbarKeyJ, each created once at class
 * load. Each is built from a distinct int and a content object in ItemSlots or GroupScreenSlots.
 * toolbarKeyE and toolbarKeyF are the ones ConfirmDialogContent passes to its two dialogs.
 */
package app.quabedex.ui2;

public abstract class ToolbarKeys {

    public static final f0.e_2 toolbarKeyA = new f0.e_2(-188383818, ItemSlots.toolbarKeyAContent, false);

    public static final f0.e_2 toolbarKeyB = new f0.e_2(59743573, ItemSlots.toolbarKeyBContent, false);

    public static final f0.e_2 toolbarKeyC = new f0.e_2(786676569, ItemSlots.toolbarKeyCContent, false);

    /**
     * toolbarKeyD to toolbarKeyF come from GroupScreenSlots; all the others come from ItemSlots.
     */
    public static final f0.e_2 toolbarKeyD = new f0.e_2(-323089950, GroupScreenSlots.toolbarKeyDContent, false);

    public static final f0.e_2 toolbarKeyE = new f0.e_2(582195134, GroupScreenSlots.toolbarKeyEContent, false);

    public static final f0.e_2 toolbarKeyF = new f0.e_2(-1733122993, GroupScreenSlots.toolbarKeyFContent, false);

    public static final f0.e_2 toolbarKeyG = new f0.e_2(1290587866, ItemSlots.toolbarKeyGContent, false);

    public static final f0.e_2 toolbarKeyH = new f0.e_2(-1964355610, ItemSlots.toolbarKeyHContent, false);

    public static final f0.e_2 toolbarKeyI = new f0.e_2(-614035358, ItemSlots.toolbarKeyIContent, false);

    public static final f0.e_2 toolbarKeyJ = new f0.e_2(228029431, ItemSlots.toolbarKeyJContent, false);
}
