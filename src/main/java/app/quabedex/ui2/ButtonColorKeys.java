/*
 * Holds five static f0.e_2 instances, each built from an integer, an enum value and false.
 */
package app.quabedex.ui2;

public abstract class ButtonColorKeys {
    public static final f0.e_2 keyA = new f0.e_2(-471177307, ButtonContentKind.IconLabel, false);
    public static final f0.e_2 keyB = new f0.e_2(7252650, ButtonContentKind.TextLabel, false);
    public static final f0.e_2 keyC = new f0.e_2(-1350777709, ButtonContentKind.LinkLabel, false);
    public static final f0.e_2 keyD = new f0.e_2(-50738424, ButtonContentKind.PlainLabel, false);
    /**
     * Unlike the other four, keyE wraps a GroupScreenSlots value rather than a ButtonContentKind.
     */
    public static final f0.e_2 keyE = new f0.e_2(-153551542, GroupScreenSlots.ItemIconSlot, false);
}
