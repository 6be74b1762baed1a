/*
 * Holds fifteen static f0.e_2 instances that other code reads by field name. Each is built once at
 * class load from a fixed integer, a slot from GroupScreenSlots or SharedSlots, and false. The
 * class is abstract with only static fields, so it works as a namespace and is never instantiated.
 */
package app.quabedex.ui2;

public abstract class ListAnimationKeys {

    /**
     * Initialization follows declaration order, so every referenced slot is read when this class
     * is first used.
     */
    public static final f0.e_2 tokenOne = new f0.e_2(2032096625, GroupScreenSlots.GroupSettingsHeader, false);
    public static final f0.e_2 tokenTwo = new f0.e_2(-285668966, SharedSlots.listTwo, false);
    public static final f0.e_2 tokenThree = new f0.e_2(1110859857, SharedSlots.listThree, false);
    public static final f0.e_2 tokenFour = new f0.e_2(1074744225, SharedSlots.listFour, false);
    public static final f0.e_2 tokenFive = new f0.e_2(459652005, SharedSlots.listFive, false);
    public static final f0.e_2 tokenSix = new f0.e_2(1458808646, SharedSlots.listSix, false);
    public static final f0.e_2 tokenSeven = new f0.e_2(185699402, SharedSlots.listSeven, false);
    public static final f0.e_2 tokenEight = new f0.e_2(-42960543, SharedSlots.listEight, false);
    public static final f0.e_2 tokenNine = new f0.e_2(-658052763, SharedSlots.listNine, false);
    public static final f0.e_2 tokenTen = new f0.e_2(1272222689, GroupScreenSlots.TransferOwnershipSection, false);
    public static final f0.e_2 tokenEleven = new f0.e_2(1095936936, GroupScreenSlots.CancelOutlinedButton, false);
    public static final f0.e_2 tokenTwelve = new f0.e_2(795151607, GroupScreenSlots.TransferButton, false);
    public static final f0.e_2 tokenThirteen = new f0.e_2(-20895623, GroupScreenSlots.CancelTextButton, false);
    public static final f0.e_2 tokenFourteen = new f0.e_2(1000205838, SharedSlots.listFourteen, false);
    public static final f0.e_2 tokenFifteen = new f0.e_2(376579660, GroupScreenSlots.InlineEditRowEmpty, false);

}
