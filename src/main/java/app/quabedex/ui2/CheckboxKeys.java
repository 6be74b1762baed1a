/*
 * Holds one static f0.e_2 built from an integer, GroupScreenSlots.ToggleSlot and false.
 */
package app.quabedex.ui2;

public abstract class CheckboxKeys {
    public static final f0.e_2 checkedKey = new f0.e_2(1780344241, GroupScreenSlots.ToggleSlot, false);
}
